/*
 * Adapts AuthViewModel.signInOffline to a suspend function taking an operator and an entered
 * string, binding the station credential, the offlineUnknown text and the application captured at
 * construction. The possibly null result comes straight from signInOffline.
 */
package com.tornenex.pos

import android.app.Application
import com.tornenex.pos.data.OfflineSignIn
import com.tornenex.pos.data.StationCredential
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.ui.AuthViewModel

internal class OfflinePadSignIn(
    private val authVm: AuthViewModel,
    private val st: StationCredential,
    private val offlineUnknown: String,
    private val app: Application,
) : suspend (StationOperator, String) -> OfflineSignIn? {
    /**
     * Each call builds a fresh LockedUntilMessage around the application for this
     * sign-in attempt.
     */
    override suspend fun invoke(s: StationOperator, p: String): OfflineSignIn? = authVm.signInOffline(
        st,
        s,
        p,
        offlineUnknown,
        LockedUntilMessage(app),
    )
}
