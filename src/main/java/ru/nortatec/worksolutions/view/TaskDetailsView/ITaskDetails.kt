/*
 * Declares the contract for a task-details view: it combines view, loading and file capabilities
 * and adds callbacks to show task details, handle a chosen action, report errors and reset
 * commentary.
 */
package ru.nortatec.worksolutions.view.TaskDetailsView

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithFiles
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ITaskDetails:
        IView,
        IViewWithLoading,
        IViewWithFiles
{
    fun initialize(taskDetails: TaskDetails)

    fun onActionSelect(action: ActionToTask)

    fun onError(title: String, message: String)

    fun resetCommentary()
}
