/*
 * A countdown for a show made through the LAN hub. It waits the hub's show TTL and then forgets
 * the show only if showId still matches its id.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.TillLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Forgets the on-screen show once the link's show TTL has passed, unless a
 *  different show has replaced it in the meantime. */
internal class LanShowExpiry(private val viewModel: RegisterViewModel, private val lanId: String) : suspend (CoroutineScope) -> Unit {
        /**
         * The TTL is read once, when the countdown starts, so a later hub answer does not change a
         * wait already running.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            // The TTL is in seconds and delay takes milliseconds; a showTtlS of 30 waits 30000 ms.
            delay(TillLink.answer.value.showTtlS * 1000L)
            // Only forgets the show if it is still this one, so a newer show is never cleared
            // early.
            if (viewModel.showId == lanId) viewModel.forgetShow()
        }
    }
