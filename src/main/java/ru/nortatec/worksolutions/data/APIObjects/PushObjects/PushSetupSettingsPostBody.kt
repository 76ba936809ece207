/*
 * Carries a push token together with an enable flag and separate comment, status-change and
 * type-change flags.
 */
package ru.nortatec.worksolutions.data.APIObjects.PushObjects

data class PushSetupSettingsPostBody(val token: String,
                                     val enable: Boolean,
                                     val comment: Boolean,
                                     val statusChange: Boolean,
                                     val typeChange: Boolean)
