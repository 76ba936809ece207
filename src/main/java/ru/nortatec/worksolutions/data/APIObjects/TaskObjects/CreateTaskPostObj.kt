/*
 * Holds the fields of a task-creation request; token defaults to null and can be set after
 * construction.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

data class CreateTaskPostObj(
		val project: Int,
		val title: String,
		val description: String,
		val priority: String,
		val type: String,
		var token: String? = null,
		val files: List<String>
)
