package ru.nortatec.worksolutions.data.model.task

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState

/**
 * Этот класс пихается в список задач наряду с обычными задачами.
 */
data class TaskTitle(
        val content: String,
        val taskState: TaskState,
        var additionalTaskState: TaskState? = null
) : ITaskItem {
    /**
     * Reports TITLE_TYPE so the list can tell headers apart from tasks and spacers.
     */
    override val taskType: Int
        get() = TITLE_TYPE
}
