/*
 * Maps string keys to ProcessType entries; getProcessType throws NoSuchElementException when no
 * key matches exactly.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

enum class ProcessType(val key: String) {
	All("all"),
	Active("active"),
	Archive("archive")
}

fun getProcessType(type: String) = ProcessType.values().first { it.key == type }
