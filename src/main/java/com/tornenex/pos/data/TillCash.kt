package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Cash state of a till: its settings, the denominations to count, the current user's permissions and any carried float. */
@Serializable
data class TillCash(
    val settings: CashSettings = CashSettings(),
    val denominations: List<CashDenomination> = emptyList(),
    val me: CashMe = CashMe(),
    @SerialName("carried_float") val carriedFloat: Double? = null,
) {
    /** A previous float is carried forward. */
    val carried: Boolean
        get() = settings.enabled && carriedFloat != null

    /** The carried float when present, else the till standard float; 0 when cash handling is disabled. */
    val proposedFloat: Double
        get() = when {
            // Disabled cash handling wins over any carried float, so a stored carried float is
            // ignored and the proposal is 0.0, matching carried and floatFromSafe both being
            // false.
            !settings.enabled -> 0.0
            // A carried float of 0.0 is still used here instead of the standard float, since only
            // null falls through.
            carriedFloat != null -> carriedFloat
            else -> settings.standardFloat
        }

    /** True when there is no carried float, so the float must be funded from the Safe. */
    val floatFromSafe: Boolean
        get() = settings.enabled && carriedFloat == null
}
