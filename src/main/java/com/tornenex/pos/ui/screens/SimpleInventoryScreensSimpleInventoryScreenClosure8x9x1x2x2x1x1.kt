package com.tornenex.pos.ui.screens

/**
 * Does nothing when invoked; used where a callback is required.
 */
internal object SimpleInventoryScreensSimpleInventoryScreenClosure8x9x1x2x2x1x1 : () -> Unit {
    override fun invoke() {}
}
