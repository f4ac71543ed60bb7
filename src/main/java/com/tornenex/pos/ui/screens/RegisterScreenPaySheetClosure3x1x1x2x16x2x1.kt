package com.tornenex.pos.ui.screens

/**
 * Click handler that does nothing when invoked.
 */
internal object RegisterScreenPaySheetClosure3x1x1x2x16x2x1 : () -> Unit {

    override operator fun invoke() {}
}
