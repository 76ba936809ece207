package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * getProcessType matches key exactly, so the lowercase strings must stay unchanged.
 */
enum class ProcessType(val key: String) {
	All("all"),
	Active("active"),
	Archive("archive")
}
