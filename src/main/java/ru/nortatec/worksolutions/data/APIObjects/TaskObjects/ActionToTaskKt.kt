package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * Throws NullPointerException when no ActionToTask has this exact code.
 */
fun getActionToTask(type: String) = ActionToTask.values().firstOrNull { it.code == type }!!
