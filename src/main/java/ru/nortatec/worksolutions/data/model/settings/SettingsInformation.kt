/*
 * Bundles a name, two permission flags, an employee list and a push flag.
 */
package ru.nortatec.worksolutions.data.model.settings

data class SettingsInformation(
        val name: String,
        val canAddProject: Boolean,
        val canInviteEmployee: Boolean,
        val employees: List<Employee>,
        val pushEnabled: Boolean
)
