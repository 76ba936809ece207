/*
 * Pairs an integer invite id with a name, compared by value.
 */
package ru.nortatec.worksolutions.data.model.settings

data class Employee(val inviteId: Int, val name: String)
