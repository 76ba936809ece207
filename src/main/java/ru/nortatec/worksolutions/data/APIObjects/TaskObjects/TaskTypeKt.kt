package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * Throws NullPointerException when no TaskType has this exact code.
 */
fun getTaskType(type: String) = TaskType.values().firstOrNull { type == it.code }!!
