/*
 * Adapts the view model's kick into a no-argument callback the screen can hold.
 */
package com.tornenex.pos.ui.zatca

/**
 * Each invocation calls kick on the same view model instance given at construction.
 */
internal class SubmitNowAction(private val receiver: ZatcaViewModel) : () -> Unit {
    override fun invoke() = receiver.kick()
}
