/*
 * Declares the callbacks of a project-picking screen: receiving projects, reporting a chosen
 * entry, closing itself and showing an error dialog.
 */
package ru.nortatec.worksolutions.view.SelectProjectView

import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ISelectProjectView : IView, IViewWithLoading {

    fun initializeData(projects: List<Project>)
    fun onProjectSelect(project: ProjectResult)
    fun closeView()
    fun onError(title: String, message: String)

}
