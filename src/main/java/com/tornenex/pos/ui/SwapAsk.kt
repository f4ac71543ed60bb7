package com.tornenex.pos.ui

import com.tornenex.pos.data.PayHolding

/** A holding waiting on a decision for one cart line. */
data class SwapAsk(
    val holding: PayHolding,
    /** The cart line this holding is asked for. */
    val lineId: String,
    val wrong: Boolean,
)
