/*
 * Supplies a redeem callback that does nothing with the list it gets.
 */
package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.util.RewardPick

/**
 * Ignores the list, including an empty one.
 */
object RedeemNoOp : (List<RewardPick>) -> Unit {
    override fun invoke(it: List<RewardPick>): Unit {}
}
