/*
 * A layout callback that copies a field's window bounds into its autofill node.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

/**
 * Keeps the node's window bounds current after each layout, because autofill is requested only
 * once bounds exist.
 */
internal class AutofillBoundsUpdater(
    private val node: AutofillNode,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        // The bounds are taken in window coordinates and replaced on every call, so moves and
        // resizes are picked up.
        node.boundingBox = it.boundsInWindow()
    }
}
