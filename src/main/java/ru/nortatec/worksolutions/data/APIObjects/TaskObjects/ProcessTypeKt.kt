package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * An unknown key throws NoSuchElementException, unlike the other lookups, which use !!.
 */
fun getProcessType(type: String) = ProcessType.values().first { it.key == type }
