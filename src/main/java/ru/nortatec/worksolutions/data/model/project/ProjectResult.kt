package ru.nortatec.worksolutions.data.model.project

/**
 * One row of the project picker: a project, or (with project null) the all-projects entry that
 * only has a title.
 */
data class ProjectResult(
        val project: Project?,
        val isAllProjects: Boolean = false,
        val title: String? = null
)
