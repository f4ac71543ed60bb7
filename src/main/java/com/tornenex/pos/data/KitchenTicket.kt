package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A kitchen ticket the server made for an order: its station, number, status and raw lines. */
@Serializable
data class KitchenTicket(
    val id: String = "",
    @SerialName("order_id") val orderId: String = "",
    val station: String = "",
    @SerialName("ticket_no") val ticketNo: Int = 0,
    val status: String = "new",
    @SerialName("sent_at") val sentAt: String? = null,
    val lines: List<JsonElement> = emptyList(),
)
