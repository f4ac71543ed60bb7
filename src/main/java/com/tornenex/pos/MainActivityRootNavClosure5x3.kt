package com.tornenex.pos

import com.tornenex.pos.ui.AuthViewModel

/**
 * Bound reference to AuthViewModel.retryBootstrap on the given receiver, taking no arguments and
 * returning Unit.
 */
internal class MainActivityRootNavClosure5x3(private val receiver: AuthViewModel) : () -> Unit {
    /**
     * The receiver cast cannot fail because the constructor only accepts an AuthViewModel.
     */
    override fun invoke() {
        (receiver as AuthViewModel).retryBootstrap()
    }
}
