/*
 * Callbacks the login screen exposes to its presenter: errors, prefilled credentials, success,
 * plus inherited loading methods.
 */
package ru.nortatec.worksolutions.view.AuthorizationView

import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface IAuthorizationView : IView, IViewWithLoading {
    fun showErrorMessage(content: String)

    fun initializeAuthorizationData(email: String, password: String)

    fun onAuthorizationSuccess()
}
