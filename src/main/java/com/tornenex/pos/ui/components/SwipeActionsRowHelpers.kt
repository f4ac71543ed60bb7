/*
 * Decides and animates where a swipe-actions row's offset goes. close slides it to 0, fire closes
 * the row and then runs an action, and settle reads the offset at release to choose between a
 * full-swipe fire, one open side, or closed. Each move is launched on the caller's scope and the
 * method returns at once, so callbacks run while the slide is still moving.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.tornenex.pos.ui.design.AliveSpecs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The moves of a swipe-actions row. The row's [Animatable] offset is negative
 * when the content is pushed left (the end actions show, open at `-leftOpen`)
 * and positive when pushed right (open at `rightOpen`).
 */
internal object SwipeActionsRowHelpers {

    /** Share of the row's width a drag must pass for a full swipe to fire. */
    private const val FULL_SWIPE_FRACTION = 0.6f

    /** Slides the row shut. */
    fun close(scope: CoroutineScope, offset: Animatable<Float, AnimationVector1D>) {
        scope.launch { offset.animateTo(0f, AliveSpecs.snap()) }
    }

    /** Runs an action: the row slides shut as [onClick] runs. */
    fun fire(scope: CoroutineScope, offset: Animatable<Float, AnimationVector1D>, onClick: () -> Unit) {
        // close only launches the animation, so onClick runs right away, before the offset has
        // reached 0.
        close(scope, offset)
        onClick()
    }

    /**
     * Where a released drag comes to rest. Past [FULL_SWIPE_FRACTION] of [width]
     * on a side that allows it, [onFullSwipe] fires. Otherwise the row opens on
     * the side it was dragged to when the last step kept going that way
     * ([towardRight]), or, with no fling, when it is at least half open; else it
     * closes.
     */
    fun settle(
        scope: CoroutineScope,
        offset: Animatable<Float, AnimationVector1D>,
        fullOnLeft: Boolean,
        width: Float,
        fullOnRight: Boolean,
        leftOpen: Float,
        rightOpen: Float,
        onFullSwipe: () -> Unit,
        towardRight: Boolean?,
    ) {
        val x = offset.value
        // With width 400 the threshold is 240. A release at -250 fires when fullOnLeft is set,
        // while one at -230 falls through to the open-or-close choice below.
        if ((fullOnLeft && x <= -width * FULL_SWIPE_FRACTION) || (fullOnRight && x >= width * FULL_SWIPE_FRACTION)) {
            fire(scope, offset, onFullSwipe)
            return
        }
        val target = when {
            // With leftOpen 160, a release at -90 and no fling opens to -160, because 90 >= 80. If
            // the last step went right (towardRight true), the row closes instead, even past
            // halfway.
            x < 0f && leftOpen > 0f && (towardRight == false || (towardRight == null && -x >= leftOpen / 2)) -> -leftOpen
            x > 0f && rightOpen > 0f && (towardRight == true || (towardRight == null && x >= rightOpen / 2)) -> rightOpen
            else -> 0f
        }
        // Only the open-or-close case uses the settle spec; close and fire use the snap spec.
        scope.launch { offset.animateTo(target, AliveSpecs.settle()) }
    }
}
