/*
 * Couples a list of ticket information entries with one navigation value.
 */
package ru.nortatec.worksolutions.data.model.statistics

data class Ticket(
    val list: List<TicketInformation>,
    val navigation: Navigation
)
