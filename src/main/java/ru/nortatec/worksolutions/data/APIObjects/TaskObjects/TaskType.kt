package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * code is the type string of the API; getTaskType matches it exactly.
 */
enum class TaskType(val code: String, val localization: String) {
	Rework("rework", "Доработка"),
	Error("error", "Ошибка"),
	EstimateRework("estimate", "Оценка доработки"),
	Design("design", "Дизайн")
}

/**
 * Throws NullPointerException when no TaskType has this exact code.
 */
fun getTaskType(type: String) = TaskType.values().firstOrNull { type == it.code }!!
