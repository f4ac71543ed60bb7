package com.tornenex.pos.ui.components

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/**
 * Quiet tactile confirmation for decisive inputs, so a press is felt
 * without making noise.
 *
 * Uses View.performHapticFeedback rather than the Vibrator service, so the
 * system decides the amplitude.
 */
class Haptics(private val view: View) {

    /**
     * A strong tap uses CONFIRM, and the default uses VIRTUAL_KEY, so ordinary presses stay
     * lighter than decisive confirmations.
     */
    fun tap(strong: Boolean = false) {
        val constant = if (strong) HapticFeedbackConstants.CONFIRM
        else HapticFeedbackConstants.VIRTUAL_KEY
        // FLAG_IGNORE_GLOBAL_SETTING asks for feedback even when the user has turned off touch
        // feedback system-wide.
        view.performHapticFeedback(
            constant,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
        )
    }

    /** Rejection feedback for a refused or blocked action. */
    fun warn() {
        view.performHapticFeedback(
            HapticFeedbackConstants.REJECT,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
        )
    }

    fun success() {
        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    }
    fun celebrate() {
        // Plays the same confirm feedback as success.
        success()
    }

    /** The confirm feedback of a decisive step; the same as a strong [tap]. */
    fun confirm() = tap(strong = true)

    /** A light step feedback, as a selection moves by one. */
    fun tick() = tap()

    /** The ordinary press feedback. */
    fun mediumTap() = tap()
}

/** Remembers a [Haptics] bound to the current view, recreated when the view changes. */
@Composable
fun rememberHaptics(): Haptics {
    val view = LocalView.current
    // Keyed on the view, so a new view gets a new Haptics instead of one bound to a detached view.
    return remember(view) { Haptics(view) }
}
