/*
 * Polls once a minute for a staged update and decides whether this moment suits an install. It
 * reads the shared state, the last-touch time and the policy checks that WindowsUpdate holds.
 */
package sa.zentatro.aloke.pos.desktop.update

import java.time.LocalTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Every minute, hands a staged update to [onInstall] when it is required and the register has been
 * idle for at least a minute, or otherwise when quietHour allows it — and only if mayTry agrees.
 */
internal class UpdateInstallLoop(
    private val onInstall: (WindowsUpdate.State.Ready) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            delay(60_000)
            // Waiting first means nothing installs within the first minute after start.
            val ready = WindowsUpdate._state.value as? WindowsUpdate.State.Ready
                ?: continue // nothing staged
            val idleMs = System.currentTimeMillis() - WindowsUpdate.lastTouchAt
            // Required updates wait for 60 s idle; otherwise, or before that, quietHour decides.
            if ((!ready.m.required || idleMs < 60_000L) && !WindowsUpdate.quietHour(LocalTime.now(), idleMs)) continue
            // mayTry is consulted last, only once timing already allows an install.
            if (!WindowsUpdate.mayTry(ready.m)) continue
            onInstall(ready)
        }
    }
}
