/*
 * Adapts WindowsUpdate.start into a LaunchedEffect body.
 */
package sa.zentatro.aloke.pos.desktop

import kotlinx.coroutines.CoroutineScope
import sa.zentatro.aloke.pos.desktop.update.WindowsUpdate

/** Starts the update check and install loops in the window's scope. */
internal class UpdateLoopsStarter(
    private val scope: CoroutineScope,
    private val onInstall: (WindowsUpdate.State.Ready) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The effect's own scope is ignored, and the window's remembered scope is passed on instead,
     * together with the install callback.
     */
    override suspend fun invoke(effect: CoroutineScope) = WindowsUpdate.start(scope, onInstall)
}
