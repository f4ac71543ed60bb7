package com.tornenex.pos

import com.tornenex.pos.ui.AuthViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to AuthViewModel.retryBootstrap on the given receiver, taking no arguments and
 * returning Unit.
 */
internal class MainActivityRootNavClosure5x3(receiver: AuthViewModel) : FunctionReferenceImpl(
    0,
    receiver,
    AuthViewModel::class.java,
    "retryBootstrap",
    "retryBootstrap()V",
    0,
), () -> Unit {
    /**
     * The receiver cast cannot fail because the constructor only accepts an AuthViewModel.
     */
    override fun invoke() {
        (receiver as AuthViewModel).retryBootstrap()
    }
}
