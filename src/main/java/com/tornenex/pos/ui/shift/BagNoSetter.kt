/*
 * Stores the typed bag number as it comes, with no trimming or number check, in the holder the
 * drawer form submits from.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Takes the typed bag number of a drop. */
internal class BagNoSetter(
    private val bagNoState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        bagNoState.value = value
    }
}
