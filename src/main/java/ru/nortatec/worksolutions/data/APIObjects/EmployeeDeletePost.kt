/*
 * Carries a token and an integer invite id together as one value.
 */
package ru.nortatec.worksolutions.data.APIObjects

data class EmployeeDeletePost (
    val token : String,
    val inviteId : Int
)
