package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One note or coin of the branch's currency: its key in counts, its value and kind. */
@Serializable
data class CashDenomination(
    val key: String = "",
    val value: Double = 0.0,
    val kind: String = "note",
)
