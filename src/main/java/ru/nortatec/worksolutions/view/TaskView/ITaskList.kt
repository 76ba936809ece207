/*
 * Contract for task list views. It covers loading and error callbacks, the switch between content
 * and the empty state, delivery of the tasks, and selection by ID.
 */
package ru.nortatec.worksolutions.view.TaskView

import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ITaskList: IView, IViewWithLoading {
    fun needToShowContent(show: Boolean)
    fun onError(title: String, content: String)
    fun onSelectTask(taskID: Long)
    fun initializeData(tasks: List<Task>)
}
