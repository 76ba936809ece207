/*
 * Titled toggle row whose isMainSwitcher becomes mainItem; the optional callback takes a Boolean,
 * and isActive defaults to true.
 */
package ru.nortatec.worksolutions.view.SettingsView

data class SettingsItemSwitch(
        val title: String,
        val isEnabled: Boolean,
        val isMainSwitcher: Boolean,
        val switchCallback: ((Boolean) -> Unit)? = null,
        val isActive: Boolean = true
) : SettingsItem(isMainSwitcher) {
    override fun getItemType(): Int = ITEM_SWITCH
}
