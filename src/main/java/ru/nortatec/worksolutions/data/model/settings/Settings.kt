/*
 * Groups settings information with push settings; both properties are var, so callers can replace
 * either one.
 */
package ru.nortatec.worksolutions.data.model.settings

import ru.nortatec.worksolutions.data.model.push.PushSettingsObj

data class Settings(
        var settingsInformation: SettingsInformation,
        var pushSettingsObj: PushSettingsObj
)
