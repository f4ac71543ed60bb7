/*
 * Records one payment as a label, an amount and an optional tendered sum.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/**
 * Tendered defaults to null, so serialized input may omit it.
 */
@Serializable
data class TempPay(
    val label: String,
    val amount: Double,
    val tendered: Double? = null,
)
