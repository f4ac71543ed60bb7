package com.tornenex.pos.desktop

/** Hides the numpad. */
internal object NumPadNumPadPanelClosure1x1x1x1 : () -> Unit { override fun invoke() { NumPad.hide() } }
