package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.AuthViewModel

/** Reference to AuthViewModel.onPhoneChange: every phone edit is passed to the ViewModel. */
internal class LoginScreenPhoneStepClosure2x1x1(private val receiver: Any?) :
    (String) -> Unit {
    /**
     * The receiver is cast on every call, so it must be the AuthViewModel this reference was built
     * for.
     */
    override fun invoke(phone: String) {
        (receiver as AuthViewModel).onPhoneChange(phone)
    }
}
