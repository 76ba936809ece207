/*
 * Holds tariff, task count, included and spent minutes and a pay sum; tickets may be null, and
 * formattedSpentTime passes spentMinutes to getFormattedTime.
 */
package ru.nortatec.worksolutions.data.model.statistics

import ru.nortatec.worksolutions.utils.getFormattedTime

data class StatisticHistory(
    val tariff: String,
    val tasksCount: Int,
    val includedMinutes: Int,
    val spentMinutes: Int,
    val paySum: Int,
    val tickets: Ticket?
) {
    fun formattedSpentTime() = getFormattedTime(spentMinutes)
}
