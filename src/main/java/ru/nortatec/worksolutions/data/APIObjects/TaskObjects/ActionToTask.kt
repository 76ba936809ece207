package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

/**
 * code is the action string of the API; getActionToTask matches it exactly.
 * An action that needs confirming carries the title and text of its dialog.
 */
enum class ActionToTask(
		val code: String,
		val localization: String,
		val needToConfirm: Boolean = false,
		val confirmTitle: String? = null,
		val confirmContent: String? = null,
		val needCommentary: Boolean = false) {
	Comment("comment", "Комментарий"),
	Restore("restore", "Возобновить"),
	Suspended("suspend", "Приостановить", needCommentary = true),
	EarlyCloseTicket("early_close", "Закрыть досрочно", true, "Закрыть задачу?", "Задача будет закрыта досрочно"),
	Return("return", "Вернуть на доработку", needCommentary = true),
	CloseTicket("close", "Принять и закрыть", true, "Закрыть задачу?", "Задача будет принята и закрыта"),
	Agreed("agree", "Согласовать", true, "Согласовать оценку?", "Задача будет передана в работу"),
	EstimateRestore("estimate_restore", "Возобновить оценку"),
	EstimateSuspended("estimate_suspend", "Приостановить оценку", needCommentary = true)
}

/**
 * Throws NullPointerException when no ActionToTask has this exact code.
 */
fun getActionToTask(type: String) = ActionToTask.values().firstOrNull { it.code == type }!!
