/*
 * Composes the till's desktop windows: a main window that hosts the activity's content with the
 * update card on top, and the numpad window next to it. WindowKeyHandler flips a shared fullscreen
 * flag, and the main window is rebuilt through key when it changes. The window state object is
 * made once here, and after that only the key handler changes its bounds. The exit lambda is the
 * one shutdown path, used by close requests and after an update installs. A smoke value gives a
 * minimised floating window, with no update loop, no F11 and a timed SmokeRunExit.
 */
package sa.zentatro.aloke.pos.desktop

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.tornenex.pos.MainActivity
import java.awt.GraphicsEnvironment
import sa.zentatro.aloke.pos.desktop.update.UpdateCard
import sa.zentatro.aloke.pos.desktop.update.WindowsUpdate

/** Application content: the main POS window hosting the embedded Android [Host]
 *  with the update card, followed by the numpad window. */
internal class TillWindows(
    private val smoke: Long?,
    private val activity: MainActivity,
    private val application: ApplicationScope,
    private val view: View,
    private val content: @Composable () -> Unit,
) {
    /**
     * Runs inside the application block. The screen bounds are read again on every recomposition
     * and passed to the handlers, but the window state uses them only when it is first made.
     */
    @Composable
    operator fun invoke() {
        // smoke run ⇒ not fullscreen
        val fullscreenState = remember { mutableStateOf(smoke == null) }
        // Example: a normal start has fullscreen true, so the window floats at the screen's x,y
        // with its full width and height. A smoke run is floating, minimised, centred and 1366 by
        // 860 dp.
        val fullscreen by fullscreenState
        // bounds of the default screen
        val vp = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice
            .defaultConfiguration.bounds
        // Fullscreen uses a floating window sized to the default screen's bounds rather than
        // Maximized, so it covers the whole screen; these are initial values only and are not
        // recomputed on toggle.
        val state = rememberWindowState(
            placement = if (smoke != null || fullscreen) WindowPlacement.Floating else WindowPlacement.Maximized,
            isMinimized = smoke != null,
            position = if (fullscreen) WindowPosition(vp.x.dp, vp.y.dp) else WindowPosition(Alignment.Center),
            size = if (fullscreen) DpSize(vp.width.dp, vp.height.dp) else DpSize(1366.dp, 860.dp),
        )
        // Stops the activity, removes the tray icon and exits the application.
        val exit = remember(activity, application) {
            {
                // Lifecycle teardown runs pause, stop, then destroy, mirroring Android's order,
                // before the tray icon and the application are removed.
                activity.performPause(); activity.performStop(); activity.performDestroy()
                Tray.remove()
                application.exitApplication()
            }
        }
        // Installs a ready update and shuts down once the installer has started.
        val finalizeAndRestart = remember(exit) {
            { ready: WindowsUpdate.State.Ready -> if (WindowsUpdate.install(ready)) exit() }
        }
        // The update check is skipped on smoke runs; the condition depends only on the constructor
        // value, so the remembered scope is called consistently across recompositions.
        if (smoke == null) {
            // This scope is cancelled when TillWindows leaves the composition, and with it
            // anything launched in it.
            val scope = rememberCoroutineScope()
            // Keyed on Unit, so the loops start once; a later finalizeAndRestart value would not
            // restart them.
            LaunchedEffect(Unit, UpdateLoopsStarter(scope, finalizeAndRestart))
        }

        // Keyed on fullscreen so the window is rebuilt whenever it toggles.
        key(fullscreen) {
            // onCloseRequest is remembered on exit, so the same ExitOnClose object is passed
            // across recompositions.
            Window(
                onCloseRequest = remember(exit) { ExitOnClose(exit) }, state = state, title = "Aloke POS",
                icon = painterResource("desktop/icon.png"),
                undecorated = fullscreen,
                onKeyEvent = WindowKeyHandler(smoke, state, vp, view, fullscreenState),
            ) {
                // The AWT frame of this window is captured so the focus binding and the tray act
                // on this exact window.
                val window = this.window
                // The effect is keyed on the window instance, so it is disposed and re-run each
                // time the fullscreen key rebuilds the window.
                DisposableEffect(window, WindowFocusBinding(window, smoke, vp, activity, fullscreenState, state))
                Box(Modifier.fillMaxSize()) {
                    // The same view instance is passed again after each rebuild, so the Android
                    // content keeps one View across fullscreen toggles.
                    Host(activity, view = view, content = content)
                    // Drawn after Host in the same Box, so the update card sits on top of the
                    // Android content.
                    UpdateCard(finalizeAndRestart)
                }
                // smoke is fixed per instance, so this branch never changes for a given
                // TillWindows.
                if (smoke != null) {
                    // Smoke runs start their timed task inside the window, so it restarts if the
                    // window is rebuilt.
                    LaunchedEffect(
                        Unit,
                        remember(smoke, activity, application) {
                            // Remembered so recompositions reuse one SmokeRunExit; the
                            // LaunchedEffect keyed on Unit only runs the first one anyway.
                            SmokeRunExit(smoke, activity, application)
                        },
                    )
                }
            }
        }
        // The numpad window is declared outside the fullscreen key, so toggling fullscreen does
        // not recreate it.
        application.NumPadWindow()
    }

}
