/*
 * Builds the shared motion curves: a spring made from a response time and a damping ratio, plus
 * two cubic-bezier easings.
 */
package com.tornenex.pos.ui.design

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import kotlin.math.PI

/**
 * A spring given as a [response] (seconds per oscillation) and a [damping]
 * ratio, as the [Alive] constants are written; stiffness is (2π / response)².
 */
fun <T> aliveSpring(response: Double, damping: Double): SpringSpec<T> {
    // A response of 0.5 s gives omega = 4π ≈ 12.57, so the stiffness is about 157.9. A response of
    // 0 divides to infinity.
    val omega = 2.0 * PI / response
    return spring(dampingRatio = damping.toFloat(), stiffness = (omega * omega).toFloat())
}

/** The ease-out curve of the tap, snap and settle tiers: fast start, soft landing. */
val aliveEaseOut: Easing = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

/** The ease-in-out curve of the ambient drift tier. */
val aliveEaseInOut: Easing = CubicBezierEasing(0.42f, 0.0f, 0.58f, 1.0f)
