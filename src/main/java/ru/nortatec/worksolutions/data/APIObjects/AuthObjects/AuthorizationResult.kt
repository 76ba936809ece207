/*
 * Pairs a token with a user name, and equality compares both fields.
 */
package ru.nortatec.worksolutions.data.APIObjects.AuthObjects

data class AuthorizationResult(
    val token: String,
    val userName: String
)
