/*
 * Two steps run in a fixed order inside a coroutine. First the repository upgrades the session if
 * due. Then the handoff is published on the IO dispatcher, using the application taken from the
 * view model. If the upgrade throws, publishing does not run.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.data.HandoffShelf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Upgrades the session if due, then publishes the handoff. */
class UpgradeThenPublishHandoff(private val viewModel: AuthViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The upgrade runs before publishing so the handoff carries the session as it stands after
        // any upgrade.
        viewModel.repo.upgradeSessionIfDue()
        // Publishing runs off the main thread.
        withContext(Dispatchers.IO) { HandoffShelf.publish(viewModel.getApplication<Application>()) }
    }
}
