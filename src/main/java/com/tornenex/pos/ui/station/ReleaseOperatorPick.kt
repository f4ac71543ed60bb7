/*
 * Handles a tap on one operator in the release list by writing both picker states. The list flag
 * goes false and releaseFor becomes that operator, which the picker renders as a release-mode PIN
 * pad.
 */
package com.tornenex.pos.ui.station

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.StationOperator

// Closes the release list and opens the PIN pad for the chosen operator.
internal class ReleaseOperatorPick(
    private val person: StationOperator,
    private val releasing: MutableState<Boolean>,
    private val releaseFor: MutableState<StationOperator?>,
) : () -> Unit {
    /**
     * Both writes happen in the same click handler, so the next recomposition sees the list closed
     * and the pad open together.
     */
    override fun invoke() {
        // Hides the release list first, so the list and the PIN pad are never shown together.
        releasing.value = false
        releaseFor.value = person
    }
}
