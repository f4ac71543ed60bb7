/*
 * Serializable holder of three SAR amounts, each zero when its key is absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderCashback(
    val sar: Double = 0.0,
    @SerialName("due_sar") val dueSar: Double = 0.0,
    @SerialName("total_sar") val totalSar: Double = 0.0,
)
