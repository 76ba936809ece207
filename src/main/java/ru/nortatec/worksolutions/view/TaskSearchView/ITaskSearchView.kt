/*
 * Task list view that can also show a message with a title.
 */
package ru.nortatec.worksolutions.view.TaskSearchView

interface ITaskSearchView : ru.nortatec.worksolutions.view.TaskView.ITaskList {
    fun showMessage(title:String,message:String)
}
