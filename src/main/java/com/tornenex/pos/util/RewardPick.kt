package com.tornenex.pos.util

import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding

// ─── A chosen reward: either a ticket line (by id) or a dish cover ─────

sealed class RewardPick {
    /**
     * Every pick, line or dish, carries the holding it is paid from.
     */
    abstract val holding: PayHolding

    data class Line(val id: String, override val holding: PayHolding) : RewardPick()

    data class Dish(val cover: PayCover, override val holding: PayHolding) : RewardPick()
}
