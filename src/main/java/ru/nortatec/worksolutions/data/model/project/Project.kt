package ru.nortatec.worksolutions.data.model.project

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState

/**
 * statuses are the states of the project's tasks, already converted from their codes.
 */
data class Project(
        val id: Int,
        val name: String,
        val statuses: List<TaskState>,
        val hasNewComment: Boolean
)
