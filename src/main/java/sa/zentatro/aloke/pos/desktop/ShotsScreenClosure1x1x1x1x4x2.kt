package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding

/**
 * Ignores both arguments; a null cover is accepted.
 */
object ShotsScreenClosure1x1x1x1x4x2 : (PayHolding, PayCover?) -> Unit {
    override fun invoke(holding: PayHolding, cover: PayCover?): Unit {}
}
