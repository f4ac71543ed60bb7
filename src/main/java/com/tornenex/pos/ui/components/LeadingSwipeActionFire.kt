/*
 * Binds one swipe action to the row's coroutine scope and offset animatable. The action can then
 * be handed out as a plain no-argument callback that passes all three to the shared fire helper.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

/**
 * Runs this action's click through the shared fire helper, so the row's offset animation and the
 * callback go together.
 */
internal class LeadingSwipeActionFire(
    private val action: SwipeAction,
    private val scope: CoroutineScope,
    private val offset: Animatable<Float, AnimationVector1D>,
) : () -> Unit {
    override fun invoke() = SwipeActionsRowHelpers.fire(scope, offset, action.onClick)
}
