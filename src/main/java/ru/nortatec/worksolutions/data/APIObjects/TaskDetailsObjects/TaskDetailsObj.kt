/*
 * Carries a full task record as read from the API and converts it into the domain TaskDetails.
 * Priority, status, type and each available action arrive as strings and are mapped to typed
 * values by helpers shared with the task-list objects. Nested work-log and action records convert
 * themselves through WorkLogRecordObj and ActionObj.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskDetailsObjects

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getActionToTask
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getPriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getTaskState
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getTaskType
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails

data class TaskDetailsObj (
    val id: Long,

    val projectName: String,

    val title: String,

    val description: String,

    val createdTime: String,

    val roughEstimate: String?,

    val estimate: Int?,

    val completeTime: Int?,

    val files: List<String>?,

    val expectedEndDate: String?,

    val completedTime: String?,

    val performer: String?,

    val rater: String?,

    val status: String,

    val type: String,

    val priority: String,

    val workLog: List<WorkLogRecordObj>?,

    val actions: List<ActionObj>?,

    val availableActions: List<String>?
) {
    /**
     * Most fields pass through unchanged, and files may stay null. The three list fields become
     * empty lists when the API omits them, so workLog, actions and availableActions are never null
     * in TaskDetails. For example, absent actions give emptyList(), while two ActionObj entries
     * give two Actions in the same order.
     */
    fun toTaskDetails(): TaskDetails = TaskDetails(
        id = id,
        projectName = projectName,
        title = title,
        description = description,
        createdTime = createdTime,
        priority = getPriorityType(priority),
        roughEstimate = roughEstimate,
        estimate = estimate,
        completeTime = completeTime,
        files = files,
        expectedEndDate = expectedEndDate,
        completedTime = completedTime,
        performer = performer,
        rater = rater,
        status = getTaskState(status),
        type = getTaskType(type),
        workLog = workLog?.map { it.toWorkLogRecord() } ?: emptyList(),
        actions = actions?.map { it.toAction() } ?: emptyList(),
        availableActions = availableActions?.map { getActionToTask(it) } ?: emptyList()
    )
}
