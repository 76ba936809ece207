/*
 * Contract for presenters that attach to a view and release it.
 */
package ru.nortatec.worksolutions.presenter

import ru.nortatec.worksolutions.view.IView

interface IPresenter<in T : IView> {
    fun bindView(view: T)
    fun unbindView()
}
