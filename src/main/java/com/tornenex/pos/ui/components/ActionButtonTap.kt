/*
 * A plain click callback is adapted to a handler that receives the tap position, and the offset
 * passed in is never read.
 */
package com.tornenex.pos.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Tap handler that drops the tap position, since the action does not depend on where the button
 * was hit.
 */
internal class ActionButtonTap(private val onClick: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onClick()
}
