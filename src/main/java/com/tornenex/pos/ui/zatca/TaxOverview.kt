package com.tornenex.pos.ui.zatca

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The merchant's tax situation; a fresh object is the empty state. */
@Serializable
data class TaxOverview(
    @SerialName("as_of") val asOf: String = "",
    @SerialName("vat_registered") val vatRegistered: Boolean = true,
    @SerialName("prices_include_vat") val pricesIncludeVat: Boolean = true,
    /** In-force assignment: category code → rate. */
    @SerialName("in_force") val inForce: Map<String, String> = emptyMap(),
    /** Tax periods already applied. */
    val history: List<TaxPeriod> = emptyList(),
    /** Upcoming tax periods. */
    val pending: List<TaxPeriod> = emptyList(),
    /** Number of products whose rate drifts from the in-force assignment. */
    @SerialName("product_drift_count") val productDriftCount: Int = 0,
    /** Shops whose rate disagrees with the in-force rate. */
    @SerialName("shop_rate_drift") val shopRateDrift: List<ShopRateDrift> = emptyList(),
    /** Problems found in the tax schedule. */
    @SerialName("schedule_problems") val scheduleProblems: List<String> = emptyList(),
) {
    /**
     * Reads the rate under category code "S" from the in-force map. Null when that code has no
     * assignment, which includes a fresh object, since inForce defaults to empty. The rate stays
     * the string the map holds and is never parsed here.
     */
    val standardRate: String? get() = inForce["S"]
}
