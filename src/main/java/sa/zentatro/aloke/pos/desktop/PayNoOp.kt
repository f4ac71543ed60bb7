/*
 * Supplies a pay callback that takes a holding and a string and does nothing.
 */
package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.data.PayHolding

/**
 * Ignores the holding and string it receives.
 */
object PayNoOp : (PayHolding, String) -> Unit {
    override fun invoke(holding: PayHolding, s: String): Unit {}
}
