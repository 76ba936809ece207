/*
 * Contract for the project list screen: takes projects to show, reacts to a tapped project,
 * reports errors and controls loading.
 */
package ru.nortatec.worksolutions.view.ProjectListView

import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface IProjectListView: IView, IViewWithLoading {
	fun initialize(projects: List<Project>)
	fun onProjectSelect(project: Project)
	fun onError(title: String, message: String)
}
