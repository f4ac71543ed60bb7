/*
 * Lets UI code retry bootstrap as a plain callback. Each call forwards straight to the captured
 * view model.
 */
package com.tornenex.pos

import com.tornenex.pos.ui.AuthViewModel

/**
 * Bound reference to AuthViewModel.retryBootstrap on the given receiver, taking no arguments and
 * returning Unit.
 */
internal class RetryBootstrapAction(private val receiver: AuthViewModel) : () -> Unit {
    override fun invoke() {
        receiver.retryBootstrap()
    }
}
