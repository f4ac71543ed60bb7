/*
 * Adapts the close-on-press pointer loop into a suspend (PointerInputScope) -> Unit block, so it
 * can be passed straight to a pointer-input modifier. It holds the row's offset animatable and
 * coroutine scope, and hands them to a fresh loop each time the block starts.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

/**
 * Pointer-input block of [SwipeActionsRow]: runs the swipe gesture handling inside
 * a pointer-event scope, driving [offset] on [scope].
 */
internal class CloseOnPressInput(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        // Gesture handling runs inside awaitPointerEventScope; offset and scope are handed to the
        // inner block, which can launch offset animations.
        pointerInputScope.awaitPointerEventScope { with(CloseOnPressLoop(offset, scope)) { invoke() } }
    }
}
