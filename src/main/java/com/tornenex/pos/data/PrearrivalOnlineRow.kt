/*
 * Serializable row of method, amount and optional reference, where any field missing from input
 * decodes to its default.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PrearrivalOnlineRow(
    val method: String = "online",
    val amount: Double = 0.0,
    val reference: String? = null,
)
