package com.tornenex.pos.data

import kotlin.math.max
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Track kuota paket pelanggan.
 */
@Serializable
data class BundleGrant(
    @SerialName("qty_total") val qtyTotal: Int = 0,
    @SerialName("qty_used") val qtyUsed: Int = 0,
    val left: Int? = null
) {
    // Pakai `left` jika ada, kalau tidak hitung dari total - terpakai; minimal 0.
    val remaining: Int get() = max(0, left ?: (qtyTotal - qtyUsed))
}
