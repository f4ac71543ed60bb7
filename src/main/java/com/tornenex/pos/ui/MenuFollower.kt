/*
 * Starts two collectors in the caller's scope to keep the register's menu current. One is fed by
 * the live hub's menu lane, and the other watches whether the register may follow the menu.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.LiveHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// The menu follower. Every signal on the `menu` lane refreshes the menu,
// and a refresh that is still owed runs once the register may follow the
// menu again.
internal class MenuFollower(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Both loops are launched in the given scope and run until it is cancelled; this call returns
     * as soon as they have started.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Every menu signal calls menuChanged, with no filtering or debouncing here.
        scope.launch { LiveHub.changes(setOf("menu")).collect { viewModel.menuChanged() } }
        // The owed refresh is checked only when the flag turns true, so a register that was never
        // blocked is refreshed by the menu lane alone.
        scope.launch {
            // distinctUntilChanged passes the first value too, so an owed refresh runs at once if
            // the register is already free when this starts.
            viewModel._state
                .map(viewModel::mayFollowMenu)
                // Only changes of the flag matter, not every state update.
                .distinctUntilChanged()
                .collect { free -> if (free && viewModel.menuRefreshOwed) viewModel.menuChanged() }
        }
    }
}
