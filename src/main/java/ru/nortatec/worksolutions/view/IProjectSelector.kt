/*
 * Callback that receives the chosen ProjectResult along with the ISelectProjectView it was picked
 * in.
 */
package ru.nortatec.worksolutions.view

import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.view.SelectProjectView.ISelectProjectView

interface IProjectSelector {

  fun onProjectSelect(selectView: ISelectProjectView, project: ProjectResult)
}
