/*
 * Blank spacer entry for the task list, always reporting SPACE_TYPE.
 */
package ru.nortatec.worksolutions.data.model.task

class SpaceView : ITaskItem {
    override val taskType: Int
        get() = SPACE_TYPE
}
