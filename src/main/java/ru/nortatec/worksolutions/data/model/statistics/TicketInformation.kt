/*
 * Holds a ticket id, title, project name and minutes; formattedTime hands minutes to
 * getFormattedTime and returns its result.
 */
package ru.nortatec.worksolutions.data.model.statistics

import ru.nortatec.worksolutions.utils.getFormattedTime

data class TicketInformation(
    val id: Long,
    val title: String,
    val projectName: String,
    val minutes: Int
) {
    fun formattedTime() = getFormattedTime(minutes)
}
