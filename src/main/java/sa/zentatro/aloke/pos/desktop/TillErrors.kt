@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package sa.zentatro.aloke.pos.desktop

import androidx.compose.ui.window.WindowExceptionHandler
import androidx.compose.ui.window.WindowExceptionHandlerFactory
import java.awt.Window
import java.awt.event.WindowEvent
import java.time.LocalDateTime
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import kotlin.collections.ArrayDeque

// Keeps the till open when an exception escapes a window: the fault is logged
// to stdout, focus faults pass silently, and other faults get a short notice
// at most once every 30 seconds.
object TillErrors : WindowExceptionHandlerFactory {
    /**
     * Guarded by synchronized(recent), because handlers for different windows share this queue.
     */
    private val recent = ArrayDeque<Long>() // fault timestamps from the last 10 seconds
    private var lastBox = 0L

    override fun exceptionHandler(window: Window): WindowExceptionHandler {
        // Every window gets the same handler, so the storm count and the 30-second limit apply
        // across all windows together.
        return WindowExceptionHandler { t ->
            println("${LocalDateTime.now()} window fault (the till stays open):")
            // The stack trace goes to stdout with the timestamp line, so both land in one log
            // stream.
            t.printStackTrace(System.out)

            val now = System.currentTimeMillis()
            // The new fault is counted before pruning, so the 21st fault within 10 seconds is what
            // marks a storm.
            val storm = synchronized(recent) {
                recent.addLast(now)
                // Entries arrive in time order, so pruning from the front stops at the first one
                // still inside the window.
                while (recent.isNotEmpty() && now - recent.first() > 10_000L) recent.removeFirst()
                recent.size > 20
            }
            when {
                // More than 20 faults within 10 seconds: something is
                // rethrowing in a loop, so show the fault and close the window.
                storm -> SwingUtilities.invokeLater {
                    JOptionPane.showMessageDialog(
                        window,
                        t.toString(),
                        "Aloke POS", JOptionPane.ERROR_MESSAGE
                    )
                    // A closing event follows the window's normal close path rather than disposing
                    // of it directly.
                    window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSING))
                }
                // Focus faults are not shown to the cashier.
                isFocusFault(t) -> Unit
                // Other faults: tell the cashier the till still runs, at most
                // once every 30 seconds.
                now - lastBox > 30_000L -> { lastBox = now; SwingUtilities.invokeLater {
                    JOptionPane.showMessageDialog(
                        window,
                        "حصل خطأ غير متوقع، والكاشير ما زال يعمل. إن تكرر أغلق البرنامج وافتحه.\n" +
                            "Something unexpected happened; the till is still running. If it repeats, close and reopen it.",
                        "Aloke POS", JOptionPane.WARNING_MESSAGE
                    )
                } }
                else -> Unit
            }
        }
    }

    // A focus fault is an IllegalStateException that mentions a focused child
    // or was thrown from androidx.compose.ui.focus within its top eight frames.
    fun isFocusFault(t: Throwable): Boolean =
        t is IllegalStateException &&
            ((t.message ?: "").contains("focused child", ignoreCase = true) ||
                t.stackTrace.take(8).any { it.className.startsWith("androidx.compose.ui.focus.") })
}
