/*
 * Holds project data in the API's shape and converts it into the app's Project model.
 */
package ru.nortatec.worksolutions.data.APIObjects.ProjectObjects

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getTaskState
import ru.nortatec.worksolutions.data.model.project.Project

data class ProjectObject(val id: Int, val name: String, val statuses: List<String>?, val hasNewComment: Boolean) {
    fun toProject() : Project {
        // Each status string goes through getTaskState, and a null status list becomes an empty
        // list.
        return Project(id, name, statuses?.map { state -> getTaskState(state) } ?: emptyList(), hasNewComment)
    }
}
