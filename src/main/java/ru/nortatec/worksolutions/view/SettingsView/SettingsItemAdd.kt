/*
 * Add row with a title and optional callback, always a main item.
 */
package ru.nortatec.worksolutions.view.SettingsView

data class SettingsItemAdd(
        val title: String,
        val addCallback: (() -> Unit)?
) : SettingsItem(true) {
    override fun getItemType(): Int = ITEM_ADD
}
