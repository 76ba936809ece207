package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * code is the status string of the API; getTaskState matches it exactly.
 */
enum class TaskState(val code: String, val localization: String) {
	WaitToWork("wait", "Ожидает"),
	InWork("work", "В работе"),
	InRework("rework", "На доработке"),
	Complete("complete", "Выполнена"),
	Estimate("estimate", "Оценка"),
	Negotiation("negotiation", "Согласование"),
	Suspended("suspended", "Приостановлена")
}

/**
 * Throws NullPointerException when no TaskState has this exact code.
 */
fun getTaskState(state: String) = TaskState.values().firstOrNull { state == it.code }!!
