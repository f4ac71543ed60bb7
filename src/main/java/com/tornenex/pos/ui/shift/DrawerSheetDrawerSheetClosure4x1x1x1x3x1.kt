package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Takes the typed bag number of a drop. */
internal class DrawerSheetDrawerSheetClosure4x1x1x1x3x1(
    private val bagNoState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        bagNoState.value = value
    }
}
