package com.tornenex.pos.desktop

/** Hides the numpad. */
internal object HideNumPadAction : () -> Unit { override fun invoke() { NumPad.hide() } }
