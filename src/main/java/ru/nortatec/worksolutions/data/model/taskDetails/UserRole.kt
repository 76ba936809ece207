/*
 * Pairs each role's string code with a Russian display label.
 */
package ru.nortatec.worksolutions.data.model.taskDetails

enum class UserRole(val code: String, val localization: String) {
    Performer("performer", "Исполнитель"),
    Secretary("secretary", "Секретарь"),
    Client("client", "Клиент"),
    Auditor("auditor", "Аудитор")
}

fun getUserRole(code: String): UserRole {
    // Unknown codes throw NoSuchElementException, since first has no fallback.
    return UserRole.values().first { it.code == code }
}
