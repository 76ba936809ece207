/*
 * Callbacks a comment-to-action screen receives from its presenter: success, errors, plus file and
 * loading updates.
 */
package ru.nortatec.worksolutions.view.CommentToActionView

import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithFiles
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ICommentToActionView: IView, IViewWithFiles, IViewWithLoading
{
    fun onActionCreated()
    fun onError(title: String, content: String)
}
