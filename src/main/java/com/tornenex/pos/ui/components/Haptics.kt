package com.tornenex.pos.ui.components

import android.view.HapticFeedbackConstants
import android.view.View

/** Haptic feedback played through a view. */
class Haptics(private val view: View) {
    fun success() {
        view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    }
    fun celebrate() {
        // Plays the same confirm feedback as success.
        success()
    }
    /**
     * Uses the keyboard-tap constant for a light press feedback.
     */
    fun tap() {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }
}
