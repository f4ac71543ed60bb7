package com.tornenex.pos.data

import kotlinx.serialization.Serializable

// ── Loyalty shapes ─────────────────────────────────────────────────────────

/** Loyalty state returned by the server. */
@Serializable data class LoyaltyBlock(
    val status: String = "none",
    val earned: Int = 0,
    val reason: String? = null,
)
