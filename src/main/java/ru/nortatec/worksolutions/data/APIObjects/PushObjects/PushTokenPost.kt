/*
 * Pairs a push token with a uid, and platform defaults to "android".
 */
package ru.nortatec.worksolutions.data.APIObjects.PushObjects

data class PushTokenPost(val token: String, val uid: String, val platform: String = "android")
