package ru.nortatec.worksolutions.data.model.project

/**
 * Request body for inviting an employee by email.
 */
data class EmployeePostBody(val token: String, val email: String)
