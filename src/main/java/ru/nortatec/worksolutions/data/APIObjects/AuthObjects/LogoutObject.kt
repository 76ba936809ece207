/*
 * Wraps a single token string, with equality and toString from the data class.
 */
package ru.nortatec.worksolutions.data.APIObjects.AuthObjects

data class LogoutObject(
        val token: String
)
