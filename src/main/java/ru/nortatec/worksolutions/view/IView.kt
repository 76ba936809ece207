/*
 * Contract for views that can return the user to authorization.
 */
package ru.nortatec.worksolutions.view

interface IView {

  fun resetToAuthorization()
}
