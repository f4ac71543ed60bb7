package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.util.RewardPick

/**
 * Ignores the list, including an empty one.
 */
object ShotsScreenClosure1x1x1x1x4x4 : (List<RewardPick>) -> Unit {
    override fun invoke(it: List<RewardPick>): Unit {}
}
