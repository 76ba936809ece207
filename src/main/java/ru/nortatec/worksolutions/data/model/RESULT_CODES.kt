/*
 * Maps HTTP error status codes to named enum entries.
 */
package ru.nortatec.worksolutions.data.model

enum class RESULT_CODES(val code: Int) {
    BadRequest(400),
    Unauthorized(401),
    Forbidden(403),
    NotFound(404),
    InternalServerError(500)
}

/**
 * Returns the entry whose code matches; any code not listed, such as 200, throws
 * NoSuchElementException.
 */
fun getResultCode(code: Int): RESULT_CODES = RESULT_CODES.values().first { it.code == code }
