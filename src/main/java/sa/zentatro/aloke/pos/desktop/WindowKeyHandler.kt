/*
 * Handles key events for the main window. Only key-down events are looked at. F11 writes the new
 * placement, position and size into the shared window state and then flips the flag that rebuilds
 * the window. Escape goes to DesktopBack, and any other key is left unhandled.
 */
package sa.zentatro.aloke.pos.desktop

import android.view.View
import androidx.activity.compose.DesktopBack
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import java.awt.Rectangle

/**
 * Window keys: F11 switches between fullscreen and a maximised window (not on smoke runs), Escape
 * goes back through [DesktopBack].
 */
internal class WindowKeyHandler(
    private val smoke: Long?,
    private val state: WindowState,
    private val vp: Rectangle,
    private val view: View,
    private val fullscreenState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        // Returning false leaves key-up and other events unconsumed, so they reach the content.
        if (e.type != KeyEventType.KeyDown) return false
        return when (e.key) {
            Key.F11 -> {
                // Smoke runs leave F11 unhandled, so the window stays as it started.
                if (smoke != null) return false
                // Example: from fullscreen, full becomes false, so the window is Maximized,
                // centred, 1366 by 860 dp. Going the other way it floats at the screen bounds,
                // such as 0,0 and 1920 by 1080, with pixels taken as dp.
                val full = !fullscreenState.value
                // The window state keeps its first values, so the new bounds are set here before
                // the window is rebuilt.
                state.placement = if (full) WindowPlacement.Floating else WindowPlacement.Maximized
                state.position = if (full) WindowPosition(vp.x.dp, vp.y.dp) else WindowPosition(Alignment.Center)
                state.size = if (full) DpSize(vp.width.dp, vp.height.dp) else DpSize(1366.dp, 860.dp)
                // Set last, so the rebuilt window reads bounds that were already written.
                fullscreenState.value = full
                true
            }
            // Whether Escape counts as handled is DesktopBack's answer.
            Key.Escape -> DesktopBack.dispatch()
            else -> false
        }
    }
}
