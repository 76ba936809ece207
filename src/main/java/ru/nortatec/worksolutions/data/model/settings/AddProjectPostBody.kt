/*
 * Immutable value holding a token and a name, compared by content.
 */
package ru.nortatec.worksolutions.data.model.settings

data class AddProjectPostBody(val token: String, val name: String)
