/*
 * Sends a single close message to the customer audience through TillLink.tell. The scope parameter
 * only fits the suspend signature and is never used.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/** Tell the customer screen to stop showing (the close side of show). */
internal class CustomerScreenHider : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null "show" value is what marks this as the close; the till id tells the customer
        // screen which till it belongs to.
        TillLink.tell(TillLink.Audience.CUSTOMER, "show",
            mapOf("till" to JsonPrimitive(TillLink.till), "show" to JsonNull))
    }
}
