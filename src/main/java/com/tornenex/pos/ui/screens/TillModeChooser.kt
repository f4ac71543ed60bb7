/*
 * Turns a picked till mode into a chooseTillMode call, reusing the context, scope and state
 * holders captured at construction. The holders are shared with the till-mode card, so anything
 * chooseTillMode writes to busy or error appears on the card when it recomposes.
 */
package com.tornenex.pos.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the till-mode card's state so a chosen mode goes to chooseTillMode with the current mode,
 * busy and error holders.
 */
internal class TillModeChooser(
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val mode: State<String>,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // The picked value comes last; every other argument is captured at construction.
        chooseTillMode(ctx, scope, mode, busy, error, value)
    }
}
