/*
 * Holds a login and password pair, with value equality from the data class.
 */
package ru.nortatec.worksolutions.data.APIObjects.AuthObjects

data class AuthObject(
    val login: String,
    val pass: String
)
