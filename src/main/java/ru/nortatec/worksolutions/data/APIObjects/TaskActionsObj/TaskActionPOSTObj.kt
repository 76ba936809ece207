/*
 * Holds an action for a task id with an optional comment and file list; token is a var, so it can
 * be set after construction.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj

data class TaskActionPOSTObj(val task: Long,
                             val action: String,
                             val comment: String = "",
                             val files: List<String>? = null,
                             var token: String? = null)
