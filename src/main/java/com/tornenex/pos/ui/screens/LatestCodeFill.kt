/*
 * Gives callers one fixed object to hold while the fill handler stored in fillDelegate changes
 * between recompositions.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.State

/**
 * Reads the State on every fill so the latest callback runs, not the one captured earlier.
 */
internal class LatestCodeFill(
    private val fillDelegate: State<(String) -> Unit>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        fillDelegate.value.invoke(it)
    }
}
