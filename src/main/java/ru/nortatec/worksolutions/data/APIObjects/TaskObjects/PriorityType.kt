package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * code is the priority string of the API; getPriorityType matches it exactly.
 */
enum class PriorityType(val code: String, val localization: String) {
	High("high", "Высокий"),
	Middle("middle", "Средний")
}

/**
 * An unknown priority code throws NullPointerException instead of returning null.
 */
fun getPriorityType(type: String) = PriorityType.values().firstOrNull { it.code == type }!!
