/*
 * Wraps one Invoice so it serializes as an object whose single property is invoice.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceEnvelope(
    val invoice: Invoice,
)
