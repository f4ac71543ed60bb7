/*
 * Builds a DisposableEffect body that keeps the activity's resume and pause in step with window
 * focus and points the tray's bring-to-front action at this window. Dispose undoes both, so a
 * rebuilt window gets a fresh binding.
 */
package sa.zentatro.aloke.pos.desktop

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowState
import com.tornenex.pos.MainActivity
import java.awt.Frame
import java.awt.Rectangle
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent

/**
 * Ties the window to the activity: the activity is resumed while the window has focus and paused
 * while it is in the background, and the tray icon brings this window back to the front.
 */
internal class WindowFocusBinding(
    private val window: Frame,
    private val smoke: Long?,
    private val vp: Rectangle,
    private val activity: MainActivity,
    private val fullscreenState: MutableState<Boolean>,
    private val state: WindowState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val focus = object : WindowAdapter() {
            override fun windowGainedFocus(e: WindowEvent) = activity.performResume()
            override fun windowLostFocus(e: WindowEvent) = activity.performPause()
        }
        window.addWindowFocusListener(focus)
        // A listener added while the window already has focus never gets that focus event, so
        // resume is called once here.
        if (window.isFocused) activity.performResume()
        // Tray.bringToFront is one shared slot, so the last binding that ran owns it. It clears
        // the minimised flag before showing and raising the frame.
        Tray.bringToFront = {
            state.isMinimized = false
            window.isVisible = true
            window.toFront()
            window.requestFocus()
        }
        return object : DisposableEffectResult {
            override fun dispose() {
                window.removeWindowFocusListener(focus)
                // Reset to an empty action, so a tray click after the window is gone does nothing.
                Tray.bringToFront = {}
            }
        }
    }
}
