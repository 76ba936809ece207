/*
 * Settings rows share a mainItem flag and report an integer view type.
 */
package ru.nortatec.worksolutions.view.SettingsView

val ITEM_ADD = 1
val ITEM_CONTENT = 2
val ITEM_SWITCH = 3

sealed class SettingsItem(val mainItem: Boolean) {
    abstract fun getItemType(): Int
}
