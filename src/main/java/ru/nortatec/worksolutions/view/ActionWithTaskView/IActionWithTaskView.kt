/*
 * Marker interface for the action fan view; it adds nothing to IView.
 */
package ru.nortatec.worksolutions.view.ActionWithTaskView

import ru.nortatec.worksolutions.view.IView

interface IActionWithTaskView : IView {
}
