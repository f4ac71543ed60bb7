package com.tornenex.pos.util

import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding

// ─── One reward the customer can choose ────────────────────────────────
//
//  cost — the points this choice spends.

data class RewardOption(
    val id:      String,
    val cover:   PayCover?, val lineId: String?, val productId: String?,
    val name:    String,    val price:  Double?,
    val onTicket: Int, val cap: Int, val holding: PayHolding,
    val cost:    Int
)
