package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cash control settings block. Every field has a decode default, so a missing
 * field never fails decoding.
 */
@Serializable
data class CashSettings(
    val enabled: Boolean = false,
    @SerialName("float_mode") val floatMode: String = "safe",
    @SerialName("standard_float") val standardFloat: Double = 0.0,
    @SerialName("close_tolerance") val closeTolerance: Double = 0.0,
    @SerialName("blind_count") val blindCount: Boolean = true,
    @SerialName("denominations_required") val denominationsRequired: Boolean = false,
    @SerialName("drawer_limit") val drawerLimit: Double? = null,
    @SerialName("paid_out_over") val paidOutOver: Double? = null,
    @SerialName("safe_out_over") val safeOutOver: Double? = null,
    @SerialName("card_counts_asked") val cardCountsAsked: List<String> = emptyList(),
    @SerialName("card_amounts_basis") val cardAmountsBasis: String = "gross",
) {
    /** True only when cash control is enabled and the float comes from the safe. */
    val fromSafe: Boolean get() = enabled && floatMode == "safe"
}
