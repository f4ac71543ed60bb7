package com.tornenex.pos.util

import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PayLadder

/**
 * What the reward picker draws from: either a reward ladder or a holding
 * capped at [Holding.max].
 */
sealed class RewardPickerSource {
    /** A reward ladder. */
    data class Ladder(val ladder: PayLadder) : RewardPickerSource()

    /** A holding, limited to [max]. */
    data class Holding(val holding: PayHolding, val max: Int) : RewardPickerSource()
}
