/*
 * Stores each string it receives into the wrapped Compose state, so composables reading that state
 * recompose.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class BoughtFromSetter(
    private val fromDelegate: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        var from by fromDelegate
        from = p1
    }
}
