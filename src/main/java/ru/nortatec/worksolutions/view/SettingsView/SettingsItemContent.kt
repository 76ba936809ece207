/*
 * Titled content row that is never a main item; its callback defaults to null.
 */
package ru.nortatec.worksolutions.view.SettingsView

data class SettingsItemContent(
        val title: String,
        val contentCallback: (() -> Unit)? = null
) : SettingsItem(false) {
    override fun getItemType(): Int = ITEM_CONTENT
}
