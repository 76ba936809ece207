/*
 * Lets a settings entry supply its display text through getContent.
 */
package ru.nortatec.worksolutions.view.SettingsView

interface ISettingsItem {
    fun getContent(): String
}
