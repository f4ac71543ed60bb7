/*
 * Serializable wrapper for a list of ReprintTicket entries; a missing tickets field decodes to an
 * empty list.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class ReprintTickets(
    val tickets: List<ReprintTicket> = emptyList()
)
