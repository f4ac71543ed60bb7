package com.tornenex.pos.ui.register

/**
 * No-op click handler, used where a tap should do nothing.
 */
internal object OffersChoiceSheetOffersChoiceSheetClosure1x1x1x2x1 : () -> Unit {
    override fun invoke() = Unit
}
