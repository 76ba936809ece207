package ru.nortatec.worksolutions.data.model.push

/**
 * The four push flags under the same names as PushSetupSettingsPostBody; mutable so the settings
 * switches can flip them in place.
 */
data class PushSettingsObj(
        var enable: Boolean,
        var comment: Boolean,
        var statusChange: Boolean,
        var typeChange: Boolean
)
