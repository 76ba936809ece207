/*
 * Declares what a settings screen receives: loaded Settings to display, plus title and text for a
 * create success or failure.
 */
package ru.nortatec.worksolutions.view.SettingsView

import ru.nortatec.worksolutions.data.model.settings.Settings
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface ISettingsView : IView, IViewWithLoading {

    fun initializeData(settings: Settings)
    fun onSuccessCreating(title: String, content: String)
    fun onFailCreating(title: String, content: String)

}
