/*
 * Turns a raw TaskObject into a Task: status, type and priority go through lookup functions, and
 * the end date becomes a Date at local midnight.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskObjects

import java.util.Calendar
import java.util.Date

import ru.nortatec.worksolutions.data.model.task.Task

data class TaskObject(
		val id: Long,
		val projectName: String,
		val title: String,
		val status: String,
		val type: String,
		val commentsUnread: Int,
		val commentsAll: Int,
		val expectedEndDate: String?,
		val roughEstimate: String?,
		val estimate: Int?,
		val priority: String
) {
	/**
	 * Arguments are positional, so their order must match Task's parameters.
	 */
	fun toTask() = Task(
			id,
			projectName,
			title,
			getTaskState(status),
			getTaskType(type),
			commentsUnread,
			commentsAll,
			parseDate(expectedEndDate),
			roughEstimate,
			estimate,
			getPriorityType(priority)
	)

	// Parses a "dd.MM.yyyy" date string
	private fun parseDate(date: String?): Date? {
		if (date === null)
			return null
		// A string with fewer than three parts throws IndexOutOfBoundsException.
		val parts = date.split('.')
		// Starts from the current time, then overwrites the date and zeroes the time; the month is
		// reduced by one because Calendar months count from zero.
		return Calendar.getInstance().apply {
			set(Calendar.YEAR, parts[2].toInt())
			set(Calendar.MONTH, parts[1].toInt() - 1)
			set(Calendar.DATE, parts[0].toInt())
			set(Calendar.HOUR_OF_DAY, 0)
			set(Calendar.MINUTE, 0)
			set(Calendar.SECOND, 0)
			set(Calendar.MILLISECOND, 0)
		}.time
	}
}
