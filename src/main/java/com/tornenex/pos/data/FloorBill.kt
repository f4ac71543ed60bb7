package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The running bill of a seated table: its total and what was paid so far. */
@Serializable
data class FloorBill(
    @SerialName("total_sar") val totalSar: Double = 0.0,
    @SerialName("paid_sar") val paidSar: Double = 0.0,
)
