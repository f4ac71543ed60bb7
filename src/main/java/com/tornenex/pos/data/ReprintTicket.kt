/*
 * Serializable ticket reference, and every field has a default, so absent JSON keys still decode.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReprintTicket(
    val id: String = "",
    val station: String = "",
    @SerialName("ticket_no") val ticketNo: Int = 0,
)
