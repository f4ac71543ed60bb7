package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Voucher amounts: sar / due_sar / total_sar. */
@Serializable
data class OrderVoucher(
    @Serializable(with = LenientDouble::class)
    val sar: Double = 0.0,
    @Serializable(with = LenientDouble::class)
    @SerialName("due_sar") val dueSar: Double = 0.0,
    @Serializable(with = LenientDouble::class)
    @SerialName("total_sar") val totalSar: Double = 0.0,
)
