package ru.nortatec.worksolutions.data.model

fun getResultCode(code: Int): RESULT_CODES = RESULT_CODES.values().first { it.code == code }
