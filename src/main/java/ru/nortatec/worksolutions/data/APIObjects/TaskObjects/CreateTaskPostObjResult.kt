/*
 * Holds a creation response: a Long id plus Int values under files.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

data class CreateTaskPostObjResult(
		val id: Long,
		val files: List<Int>
)
