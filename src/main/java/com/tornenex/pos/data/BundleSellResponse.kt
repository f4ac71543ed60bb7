/*
 * Holds a decoded bundle-sale reply; defaults let absent fields deserialize, and units left across
 * granted bundles are totalled.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BundleSellResponse(
    val sold: BundleSold? = null,
    val bundles: List<BundleGrant> = emptyList(),
    @SerialName("vat_at") val vatAt: String = "sale",
    val invoice: BundleDocument? = null,
    @SerialName("voucher_receipt") val voucherReceipt: BundleDocument? = null,
) {
    /**
     * Sums remaining over every bundle, so bundles holding 3 and 2 give 5, and an empty list gives
     * 0.
     */
    val unitsHeld: Int get() = bundles.sumOf { it.remaining }
}
