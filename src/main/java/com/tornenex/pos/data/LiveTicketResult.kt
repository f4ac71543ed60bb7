/*
 * Three outcomes: a ticket with its path, or one of two cases carrying no data.
 */
package com.tornenex.pos.data

sealed class LiveTicketResult {
    data class Ticket(val ticket: String, val path: String) : LiveTicketResult()
    object Unavailable : LiveTicketResult()
    object Denied : LiveTicketResult()
}
