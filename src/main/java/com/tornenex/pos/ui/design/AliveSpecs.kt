package com.tornenex.pos.ui.design

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.tween

/**
 * Reusable animation specs for the curve + spring set, built from the [Alive]
 * constants.
 */
object AliveSpecs {
    /**
     * Spring spec for the press tier — the small-target squish under the
     * pointer. Wraps the [Alive] press parameters.
     */
    fun <T> press(): SpringSpec<T> = aliveSpring<T>(Alive.pressResponse, Alive.pressDamping)

    /** Spring spec for the appear tier — the surface scale/fade in. */
    fun <T> appear(): SpringSpec<T> = aliveSpring<T>(Alive.appearResponse, Alive.appearDamping)

    /** Spring spec for the land tier — the small overshoot on the final frame. */
    fun <T> land(): SpringSpec<T> = aliveSpring<T>(Alive.landResponse, Alive.landDamping)

    /** Easing-tween for the tap tier (140 ms). */
    fun <T> tap(): FiniteAnimationSpec<T> =
        tween(durationMillis = 140, easing = aliveEaseOut)

    /** Easing-tween for the snap tier (220 ms). */
    fun <T> snap(): FiniteAnimationSpec<T> =
        tween(durationMillis = 220, easing = aliveEaseOut)

    /** Easing-tween for the settle tier (320 ms). */
    fun <T> settle(): FiniteAnimationSpec<T> =
        tween(durationMillis = 320, easing = aliveEaseOut)

    /** Easing-tween for the ambient drift tier (560 ms). */
    fun <T> drift(): FiniteAnimationSpec<T> =
        tween(durationMillis = 560, easing = aliveEaseInOut)

    /** Focus-ring fade duration. */
    const val FOCUS_RING_MS = 150

    /** Banner duration. */
    const val BANNER_MS = 200
}
