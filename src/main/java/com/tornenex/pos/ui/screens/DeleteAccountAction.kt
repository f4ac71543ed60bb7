package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.AuthViewModel

/**
 * Requests account deletion. The deleting flag is cleared when the request finishes; on an
 * error the message is stored in [deleteError] as well.
 */
internal class DeleteAccountAction(
    private val auth: AuthViewModel,
    private val deleting: MutableState<Boolean>,
    private val deleteError: MutableState<String?>,
) : () -> Unit {
    /**
     * The first callback is the success path and only clears the flag; the error path stores the
     * message before clearing, so the error is set first.
     */
    override operator fun invoke() { auth.deleteAccount({ deleting.value = false }, { err: String -> deleteError.value = err; deleting.value = false }) }
}
