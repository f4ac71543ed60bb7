/*
 * A callback that does nothing, usable wherever a (PayHolding, PayCover?) -> Unit is required.
 */
package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding

/**
 * Ignores both arguments; a null cover is accepted.
 */
object AddCoverNoOp : (PayHolding, PayCover?) -> Unit {
    override fun invoke(holding: PayHolding, cover: PayCover?): Unit {}
}
