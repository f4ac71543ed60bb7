/*
 * Wraps closing the attempts history as a no-argument callback for the screen.
 */
package com.tornenex.pos.ui.zatca

/**
 * Holds the view model so the sheet's dismiss action calls closeAttempts on it.
 */
internal class CloseAttemptsAction(private val receiver: ZatcaViewModel) : () -> Unit {
    override fun invoke() = receiver.closeAttempts()
}
