/*
 * Gives the release card's back link a callback that writes false to the releasing state shared
 * with the picker screen.
 */
package com.tornenex.pos.ui.station

import androidx.compose.runtime.MutableState

// Closes the release list.
internal class CloseReleaseAction(
    private val releasing: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only hides the list; releaseFor is left untouched, so no PIN pad opens.
     */
    override fun invoke() {
        releasing.value = false
    }
}
