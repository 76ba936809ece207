/*
 * Contract for a task-creation screen: view, loading, file and project-selection abilities plus
 * callbacks for project title, a created task's id and errors.
 */
package ru.nortatec.worksolutions.view.CreateTaskView

import ru.nortatec.worksolutions.view.IProjectSelector
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithFiles
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ICreateTaskView: IView, IViewWithLoading, IViewWithFiles, IProjectSelector {
	fun setProjectTitle(title: String?)
	fun onTaskCreateSuccess(id: Long)
	fun onError(title: String, message: String)
}
