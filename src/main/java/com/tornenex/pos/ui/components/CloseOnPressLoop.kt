/*
 * Intercepts presses for a swipe row. It reads each pointer event at the Initial pass, before
 * child handlers see it. When the row's offset is not zero, it consumes the press and asks the
 * shared helper to close the row with the row's own scope and offset.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import kotlinx.coroutines.CoroutineScope

/**
 * Pointer loop that closes an open row on any new press.
 */
internal class CloseOnPressLoop(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
) {
    suspend fun AwaitPointerEventScope.invoke() {
        // Runs for as long as the pointer input block is active, so every press is checked, not
        // just the first.
        while (true) {
            // Initial pass: an open row swallows the press and closes before children see it
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // A closed row lets presses through untouched.
            if (event.type == PointerEventType.Press && offset.value != 0f) {
                // Consuming every change marks the press as taken, so later passes and child
                // handlers see it as consumed.
                event.changes.forEach { it.consume() }
                SwipeActionsRowHelpers.close(scope, offset)
            }
        }
    }
}
