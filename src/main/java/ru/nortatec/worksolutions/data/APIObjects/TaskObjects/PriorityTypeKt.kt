package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * An unknown priority code throws NullPointerException instead of returning null.
 */
fun getPriorityType(type: String) = PriorityType.values().firstOrNull { it.code == type }!!
