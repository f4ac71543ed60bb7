package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.AuthViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

/** Reference to AuthViewModel.onPhoneChange: every phone edit is passed to the ViewModel. */
internal class LoginScreenPhoneStepClosure2x1x1(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, AuthViewModel::class.java, "onPhoneChange", "onPhoneChange(Ljava/lang/String;)V", 0),
    (String) -> Unit {
    /**
     * The receiver is cast on every call, so it must be the AuthViewModel this reference was built
     * for.
     */
    override fun invoke(phone: String) {
        (receiver as AuthViewModel).onPhoneChange(phone)
    }
}
