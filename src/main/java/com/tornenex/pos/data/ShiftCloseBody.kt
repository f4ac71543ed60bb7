/*
 * Holds a counted cash total plus optional denomination counts, loose amount, reason, approval
 * code, kept float, bag number and per-method counted amounts, mapped to snake_case JSON keys
 * where SerialName sets them.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except countedCash defaults to null, so a caller may set only the cash total;
 * whether those nulls are written depends on the Json instance's encodeDefaults setting.
 */
@Serializable

data class ShiftCloseBody(
    @SerialName("counted_cash") val countedCash: Double,
    // Optional per-denomination cash-up: count per denomination key
    val denominations: Map<String, Int>? = null,
    val loose: Double? = null,
    val reason: String? = null,
    @SerialName("approval_code") val approvalCode: String? = null,
    // Optional float kept in the drawer and the bag reference.
    @SerialName("keep_float") val keepFloat: Double? = null,
    @SerialName("bag_no") val bagNo: String? = null,
    // Optional counted amounts keyed by payment method.
    @SerialName("card_counted") val cardCounted: Map<String, Double>? = null,
)
