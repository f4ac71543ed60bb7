/*
 * Sends a whole order's ticket rows to the kitchen audience as one "tickets" message wrapping a
 * JSON array. The rows are taken in the order given at construction.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** Deliver an order's tickets over the till link to the Kitchen. */
internal class KitchenTicketSender(
    private val rows: List<JsonObject>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sends all rows as one JSON array in a single message.
        TillLink.tell(TillLink.Audience.KITCHEN, "tickets", mapOf("tickets" to JsonArray(rows)))
    }
}
