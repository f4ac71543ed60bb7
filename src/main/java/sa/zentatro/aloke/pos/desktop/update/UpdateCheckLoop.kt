/*
 * Runs update checks forever on the calling coroutine. Only delay suspends, so cancelling the
 * coroutine ends the loop at that point.
 */
package sa.zentatro.aloke.pos.desktop.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Re-checks for an update every 4 h; a failed check is only logged.
 */
internal class UpdateCheckLoop : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // The check runs immediately on start, before the first wait.
            runCatching { WindowsUpdate.check() }
                .onFailure { println("update: check failed — ${it.javaClass.simpleName}") }
            // 4 × 60 × 60,000 ms = 14,400,000 ms, the four-hour interval.
            delay(4 * 60 * 60_000L)
        }
    }
}
