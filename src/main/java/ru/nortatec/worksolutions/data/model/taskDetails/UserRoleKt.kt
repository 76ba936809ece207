@file:JvmName("UserRoleKt")

package ru.nortatec.worksolutions.data.model.taskDetails

fun getUserRole(code: String): UserRole {
    // Throws NoSuchElementException if no role has this code; matching is case-sensitive.
    return UserRole.values().first { it.code == code }
}
