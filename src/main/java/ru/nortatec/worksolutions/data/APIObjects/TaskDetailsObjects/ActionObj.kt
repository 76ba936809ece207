/*
 * Carries one entry of a task's action history as read from the API, with type and role still as
 * strings, and turns it into the domain Action.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskDetailsObjects

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getActionToTask
import ru.nortatec.worksolutions.data.model.taskDetails.Action
import ru.nortatec.worksolutions.data.model.taskDetails.getUserRole

data class ActionObj (
    val type: String,

    val date: String?,

    val description: String?,

    val comment: String?,

    val person: String,

    val role: String,

    val files: List<String>
) {
    /**
     * Copies each field across, with date renamed to time, and maps type and role to typed values
     * through getActionToTask and getUserRole.
     */
    fun toAction(): Action = Action(
        type = getActionToTask(type),
        time = date,
        description = description,
        comment = comment,
        person = person,
        role = getUserRole(role),
        files = files
    )
}
