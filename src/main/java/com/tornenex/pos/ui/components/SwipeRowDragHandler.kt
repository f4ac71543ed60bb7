/*
 * Turns horizontal drags into moves of the row's offset and hands each release to
 * SwipeActionsRowHelpers.settle. Every step is consumed, added to the current offset, clamped, and
 * snapped on scope in a new coroutine. Its type is a suspend function of PointerInputScope, so it
 * can be passed as a pointer-input block.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Drag handler for the row; the offset stays within -maxLeft..maxRight, so with maxLeft 200 and
 * maxRight 120 it lies in -200..120.
 */
internal class SwipeRowDragHandler(
    private val scope: CoroutineScope,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val fullOnLeft: Boolean,
    private val width: Float,
    private val fullOnRight: Boolean,
    private val leftOpen: Float,
    private val rightOpen: Float,
    private val onFullSwipe: () -> Unit,
    private val maxLeft: Float,
    private val maxRight: Float,
) : suspend (PointerInputScope) -> Unit {
    /**
     * detectHorizontalDragGestures loops, handling one drag after another, until this coroutine is
     * cancelled. A last step of 0.5 px therefore settles by position alone, and -3 px counts as a
     * fling to the left (false). With maxLeft 200, an offset of -190 plus a step of -30 is clamped
     * to -200.
     */
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        // Holds only the latest step's delta, so settle sees the direction of the final movement,
        // not the whole drag.
        var lastDrag = 0f
        // Ending and cancelling both settle the row; a cancel passes no direction, so it settles
        // by position alone.
        pointerInputScope.detectHorizontalDragGestures(
            onDragEnd = {
                // Direction of the last drag step, or null when it was too small to count as a fling
                SwipeActionsRowHelpers.settle(
                    scope, offset, fullOnLeft, width, fullOnRight,
                    leftOpen, rightOpen, onFullSwipe,
                    if (abs(lastDrag) < 1f) null else lastDrag > 0,
                )
            },
            onDragCancel = {
                SwipeActionsRowHelpers.settle(
                    scope, offset, fullOnLeft, width, fullOnRight,
                    leftOpen, rightOpen, onFullSwipe, null,
                )
            },
            onHorizontalDrag = { change, dx ->
                change.consume()
                lastDrag = dx
                val next = (offset.value + dx).coerceIn(-maxLeft, maxRight)
                scope.launch { offset.snapTo(next) }
            },
        )
    }
}
