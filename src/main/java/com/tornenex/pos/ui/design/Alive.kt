package com.tornenex.pos.ui.design

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Motion and ambience constants: durations, spring parameters, appear stagger,
 * breath, sold shimmer and the time-of-day ambience anchors, plus the pure phase
 * math built on them.
 */
object Alive {

    // --- Durations (ms) -----------------------------------------------------------

    /** The 140 ms tap duration. */
    const val tapMs = 140.0
    /** The 220 ms snap duration. */
    const val snapMs = 220.0
    /** The 320 ms settle duration. */
    const val settleMs = 320.0
    /** The 560 ms drift duration. */
    const val driftMs = 560.0

    // --- Springs ------------------------------------------------------------------

    /** Press: damping 0.7, response 0.25. */
    const val pressResponse = 0.25
    const val pressDamping = 0.7
    /** Appear: damping 0.8, response 0.38. */
    const val appearResponse = 0.38
    const val appearDamping = 0.8
    /** Land: damping 0.62, response 0.42. The small landing overshoot. */
    const val landResponse = 0.42
    const val landDamping = 0.62
    /** Press scale target. */
    const val pressScaleTo = 0.97

    // --- Appear ambience ----------------------------------------------------------

    /** Stagger step (40 ms) and cap (8 -> max 320 ms first-render). */
    const val staggerStepMs = 40.0
    const val staggerMax = 8.0
    /** Rise offset (dp); opacity 0 -> 1, offset rise -> 0. */
    const val appearRise = 12.0

    // --- Breath: 9 s, alpha 0.04 -> 0.09, drift 5 % -------------------------------

    const val breathCycleMs = 9_000.0
    const val breathAlphaLo = 0.04
    const val breathAlphaHi = 0.09
    const val breathDriftFrac = 0.05
    /** 0.37 phase step per tile so a grid doesn't pulse in lockstep. */
    const val breathPhaseStep = 0.37

    // --- Sold shimmer: one 900 ms sweep -------------------------------------------

    const val shimmerMs = 900.0
    const val shimmerAlpha = 0.30
    const val shimmerBandFrac = 0.25

    // --- Time-of-day ambience -----------------------------------------------------
    // The tint follows the time of day, interpolated between 8 anchor hours.
    // Callers pass minute-of-day; it is mapped onto the 8 anchors.

    /** Anchor hours (local) and RGB tints. */
    val ambientAnchorHours = doubleArrayOf(0.0, 4.0, 7.0, 10.0, 13.0, 16.0, 19.0, 22.0)
    /**
     * Same length and order as ambientAnchorHours; anchorSpan indexes both arrays with one index.
     */
    val ambientAnchorTints = longArrayOf(
        0x003A4E8CL, 0x003A4E8CL, 0x00D98A5BL, 0x00E9C46AL,
        0x00BFD9E8L, 0x00E0A34CL, 0x00B06A8CL, 0x003A4E8CL,
    )

    /** Per-anchor alphas for the light and dark palettes. */
    val ambientAnchorAlphaLight = doubleArrayOf(0.04, 0.04, 0.045, 0.03, 0.015, 0.03, 0.045, 0.04)
    val ambientAnchorAlphaDark = doubleArrayOf(0.07, 0.07, 0.06, 0.045, 0.025, 0.045, 0.065, 0.07)

    /** Royal ambience scale. */
    const val ambientRoyalScale = 0.6

    /** Hero ambience boost. */
    const val ambientHeroBoost = 1.5

    // --- Pure phase math ----------------------------------------------------------

    /** Breath phase for a given moment, honouring the tile stagger. */
    fun breathPhase(nowMs: Long, cardIndex: Int): Double {
        val cycle = breathCycleMs.toLong()
        // Modulo before dividing keeps the phase in [0, 1) for large timestamps; e.g. nowMs 13_500
        // gives 4_500 / 9_000 = 0.5.
        val base = (nowMs % cycle).toDouble() / breathCycleMs
        // Card 3 shifts by 1.11 % 1.0 = 0.11, so neighbouring tiles sit at different points of the
        // cycle.
        val offset = (cardIndex * breathPhaseStep) % 1.0
        return (base + offset) % 1.0
    }

    /** Breath resting alpha: alpha 0.04 -> 0.09, a cosine sweep over the cycle. */
    fun breathAlpha(phase: Double): Double {
        // Raised cosine: phase 0 gives t = 0 (alpha 0.04), phase 0.5 gives t = 1 (alpha 0.09).
        val t = 0.5 - 0.5 * cos(2.0 * PI * phase)
        return breathAlphaLo + (breathAlphaHi - breathAlphaLo) * t
    }

    /** Breath drift in [-frac, +frac]. */
    fun breathDrift(phase: Double): Double = sin(2.0 * PI * phase) * breathDriftFrac

    /** Sold-shimmer band x in [-0.25, 1.25]; null outside the sweep. */
    fun shimmerTravel(nowMs: Long, startMs: Long): Double? {
        val t = (nowMs - startMs).toDouble() / shimmerMs
        if (t < 0.0 || t > 1.0) return null
        // Ease-out quadratic: at t = 0.5 the band has covered 0.75 of its travel.
        val eased = 1.0 - (1.0 - t) * (1.0 - t)
        // Starting a band-width before 0 and ending one past 1 lets the band enter and leave fully
        // off the edges.
        val lo = -shimmerBandFrac
        val hi = 1.0 + shimmerBandFrac
        return lo + (hi - lo) * eased
    }

    /** Appear delay for index `i`, ms. */
    fun appearDelayMs(index: Int): Double = minOf(index.toDouble(), staggerMax) * staggerStepMs

    /** The interpolated ambience tint for a minute-of-day. */
    fun ambientTint(minutesSinceMidnight: Int): Long {
        val (i, j, t) = anchorSpan(minutesSinceMidnight)
        return lerpRgb(ambientAnchorTints[i], ambientAnchorTints[j], smooth(t))
    }

    /** Ambience alpha for a minute-of-day; [dark] picks the palette. */
    fun ambientAlpha(minutesSinceMidnight: Int, dark: Boolean): Double {
        val arr = if (dark) ambientAnchorAlphaDark else ambientAnchorAlphaLight
        val (i, j, t) = anchorSpan(minutesSinceMidnight)
        return arr[i] + (arr[j] - arr[i]) * smooth(t)
    }

    /** Bracketing anchor indices and interpolation fraction for a minute-of-day. */
    private fun anchorSpan(minutesSinceMidnight: Int): Triple<Int, Int, Double> {
        // Kotlin's % keeps the sign of the dividend, so -30 becomes 1410 (23:30) instead of
        // staying negative.
        val m = (minutesSinceMidnight % 1440).let { if (it < 0) it + 1440 else it }
        val h = m / 60.0
        val last = ambientAnchorHours.size
        for (k in 0 until last) {
            val a = ambientAnchorHours[k]
            // The last anchor's bracket ends at the first anchor plus 24 h, so 22:00 to 24:00
            // interpolates toward midnight's tint.
            val b = if (k + 1 < last) ambientAnchorHours[k + 1] else ambientAnchorHours[0] + 24.0
            // e.g. 08:30 is h = 8.5 in [7, 10): returns (2, 3, 0.5).
            if (h >= a && h < b) return Triple(k, (k + 1) % last, (h - a) / (b - a))
        }
        // Wrap bracket: from the last anchor to the first anchor of the next day.
        val lastHour = ambientAnchorHours[last - 1]
        val span = (ambientAnchorHours[0] + 24.0) - lastHour
        val t = (h + 24.0 - lastHour) / span
        return Triple(last - 1, 0, t)
    }

    /** (1 - cos(pi t)) / 2 on t clamped to [0, 1], the step the ambience morph uses. */
    private fun smooth(t: Double): Double {
        // Clamping makes t outside [0, 1] hold the end colour instead of overshooting.
        val tt = t.coerceIn(0.0, 1.0)
        return 0.5 - 0.5 * cos(PI * tt)
    }

    private fun lerpRgb(a: Long, b: Long, t: Double): Long {
        // Only the low 24 bits are read; any alpha byte in the inputs is dropped from the result.
        val r = lerpRgbChannel(a, b, t, 16)
        val g = lerpRgbChannel(a, b, t, 8)
        val bl = lerpRgbChannel(a, b, t, 0)
        return (r shl 16) or (g shl 8) or bl
    }

    private fun lerpRgbChannel(a: Long, b: Long, t: Double, shift: Int): Long {
        val ca = (a shr shift) and 0xFF
        val cb = (b shr shift) and 0xFF
        // Each channel is truncated toward zero and clamped to 0..255 so it cannot spill into the
        // neighbouring byte.
        return (ca + (cb - ca) * t).toLong().coerceIn(0, 255)
    }
}
