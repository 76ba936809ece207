package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * Throws NullPointerException when no TaskState has this exact code.
 */
fun getTaskState(state: String) = TaskState.values().firstOrNull { state == it.code }!!
