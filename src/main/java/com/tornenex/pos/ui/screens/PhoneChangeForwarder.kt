/*
 * A function object around AuthViewModel that a phone field can take as its change callback; it
 * keeps no state of its own.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.AuthViewModel

/** Reference to AuthViewModel.onPhoneChange: every phone edit is passed to the ViewModel. */
internal class PhoneChangeForwarder(private val receiver: AuthViewModel) :
    (String) -> Unit {
    override fun invoke(phone: String) {
        receiver.onPhoneChange(phone)
    }
}
