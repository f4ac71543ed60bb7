/*
 * A coroutine body for smoke runs: it keeps the till up for a set time, then shuts it down.
 */
package sa.zentatro.aloke.pos.desktop

import androidx.compose.ui.window.ApplicationScope
import com.tornenex.pos.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Smoke run: waits [smoke] ms with the till up, then shuts it down the way closing the window does. */
internal class SmokeRunExit(
    private val smoke: Long,
    private val activity: MainActivity,
    private val application: ApplicationScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(smoke)
        println("smoke: ${smoke} ms up, exiting")
        // Same order as the window's exit: the activity lifecycle first, then the tray icon, then
        // the application.
        activity.performPause(); activity.performStop(); activity.performDestroy()
        Tray.remove()
        application.exitApplication()
    }
}
