/*
 * Starts the desktop till. It switches to station mode when asked; otherwise it claims a single
 * instance, installs any staged update, and builds an Android-style Application and MainActivity
 * whose Compose content runs inside a Compose Desktop application. All AWT key and mouse input is
 * watched globally to stamp user activity and to forward key and touch events to the activity,
 * built with only an action code. Host supplies Android composition locals derived from the window
 * size and theme, and ToastHost shows messages pushed through Toasts.sink. The activity must be
 * created and started before its desktopContent is read and composed.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.content.res.Configuration
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.LocalWindowExceptionHandlerFactory
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.application
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.MainActivity
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.Locale
import kotlinx.coroutines.delay
import sa.zentatro.aloke.pos.desktop.station.stationMain
import sa.zentatro.aloke.pos.desktop.update.WindowsUpdate

fun main(args: Array<String>) {
    Logs.start()
    // Station mode is chosen either by the system property or by the command-line flag, and it
    // returns before the single-instance claim and the update check run.
    if (System.getProperty("aloke.mode") == "station" || "--station" in args) {
        stationMain()
        return
    }
    // When the claim returns false, main returns before any window or activity is built.
    if (!SingleInstance.claim()) return
    // The process exits with status 0 only when install reports true; otherwise startup continues
    // with the build already running.
    WindowsUpdate.stagedAtLaunch()?.let {
        if (sa.zentatro.aloke.pos.desktop.update.WindowsUpdate.install(it)) {
            println("update: installing ${it.m.version} at launch")
            kotlin.system.exitProcess(0)
        }
    }
    TouchSlop.install()
    System.setProperty("apple.awt.application.name", "Aloke POS")
    // The application and the activity each get their own DesktopContext with a fresh
    // Configuration, and the activity's context wraps the application.
    val app = Application().apply { attach(DesktopContext(this, Configuration())) }
    val activity = MainActivity().also {
        it.attach(DesktopContext(app, Configuration()))
        // Create and then start, in Android lifecycle order, both before desktopContent is read
        // below.
        it.performCreate()
        it.performStart()
    }
    // This cast is unchecked, so a desktopContent that is not a composable lambda fails at startup
    // rather than here.
    val content = activity.desktopContent as @Composable () -> Unit
    val view = View(activity)

    // Any key or mouse input counts as user activity for the update
    // scheduler, and is forwarded to the activity as a key or touch event.
    Toolkit.getDefaultToolkit().addAWTEventListener({ e ->
        sa.zentatro.aloke.pos.desktop.update.WindowsUpdate.lastTouchAt =
            System.currentTimeMillis()
        // Only presses, drags and wheel turns are forwarded, and the wheel maps to the same move
        // action as a drag. Releases and other event ids only update lastTouchAt.
        when (e.id) {
            KeyEvent.KEY_PRESSED -> activity.dispatchKeyEvent(
                android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, 0))
            MouseEvent.MOUSE_PRESSED -> activity.dispatchTouchEvent(
                android.view.MotionEvent(android.view.MotionEvent.ACTION_DOWN))
            MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_WHEEL -> activity.dispatchTouchEvent(
                android.view.MotionEvent(android.view.MotionEvent.ACTION_MOVE))
        }
    }, AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK or
        AWTEvent.MOUSE_WHEEL_EVENT_MASK or AWTEvent.KEY_EVENT_MASK)

    // Finds which jar supplies Compose's scrollable drag class. A missing class or an unavailable
    // code source yields an empty string.
    val dragSource = runCatching {
        Class.forName("androidx.compose.foundation.gestures.ScrollableKt\$CanDragCalculation\$1")
            .protectionDomain.codeSource.location.path
    }.getOrDefault("")
    // Logs "on" only when that class was found outside the foundation-desktop jar. A path inside
    // that jar, or an empty path, prints OFF with the path shown.
    println("touch: drag to scroll " +
        if (dragSource.isNotEmpty() && !dragSource.contains("foundation-desktop")) "on"
        else "OFF ($dragSource)")

    // Read as milliseconds; a missing or non-numeric property gives null.
    val smokeMs = System.getProperty("aloke.smoke")?.toLongOrNull()
    application {
        // TillErrors becomes the exception handler factory for every window composed inside.
        CompositionLocalProvider(LocalWindowExceptionHandlerFactory provides TillErrors) {
        mainContent(smokeMs, activity, this, view, content)
        }
    }
}

/** The main window with the till in it, and the toasts drawn over the till. */
@Composable
fun mainContent(smoke: Long?, activity: MainActivity, application: ApplicationScope, view: View, content: @Composable () -> Unit) =
    TillWindows(smoke, activity, application, view) { content(); ToastHost() }()

/** Supplies the composition locals the touch shell would provide in the
 *  Activity window — including the LOCALE strings resolve against. */
@Composable
fun Host(activity: MainActivity, view: View, content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    val scaleInfo = LocalDensity.current.fontScale
    // BoxWithConstraints gives the available size in dp, which the configuration below is built
    // from.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val w = maxWidth.value.toInt()
        val h = maxHeight.value.toInt()
        // Rebuilt only when the size, theme or font scale change.
        val config = remember(w, h, dark, scaleInfo) {
            Configuration().apply {
                // The locale comes from the JVM default at rebuild time. It is not a remember key,
                // so a locale change alone does not rebuild the configuration.
                setLocale(Locale.getDefault())
                screenWidthDp = w
                screenHeightDp = h
                // For example, a 1280 by 800 window gives a smallest width of 800 and landscape
                // orientation. A square window also counts as landscape.
                smallestScreenWidthDp = minOf(w, h)
                orientation = if (w >= h)
                    Configuration.ORIENTATION_LANDSCAPE
                else
                    Configuration.ORIENTATION_PORTRAIT
                uiMode = Configuration.UI_MODE_TYPE_NORMAL or (
                    if (dark) Configuration.UI_MODE_NIGHT_YES
                    else Configuration.UI_MODE_NIGHT_NO
                )
                fontScale = scaleInfo
            }
        }
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalConfiguration provides config,
            LocalView provides view,
            LocalLifecycleOwner provides activity,
            LocalViewModelStoreOwner provides activity,
        ) { content() }
    }
}

/** Bottom toast for transient feedback so it never steals the screen. */
@Composable
private fun ToastHost() {
    var msg by remember { mutableStateOf<String?>(null) }
    // Bumped once per toast, so the same text sent twice still restarts the timer and recreates
    // the popup.
    var seq by remember { mutableStateOf(0) }
    DisposableEffect(Unit) {
        // The sink may be called from any thread — apply on the EDT so
        // state writes are always on the AWT thread.
        Toasts.sink = { text ->
            EventQueue.invokeLater {
                msg = text
                seq++
            }
        }
        onDispose {}
    }
    // A new seq cancels the pending delay. A toast that arrives one second after another therefore
    // stays 2600 ms from its own arrival.
    LaunchedEffect(seq) {
        if (msg != null) {
            delay(2600)
            msg = null
        }
    }
    // A popup, so the toast also shows over an open sheet; keyed on seq, so each toast's popup is
    // laid over the layers opened before it.
    val lift = with(LocalDensity.current) { 48.dp.roundToPx() }
    // Raised 48 dp above the bottom edge, which is 96 px at a density of 2.
    key(seq) { Popup(alignment = Alignment.BottomCenter, offset = IntOffset(0, -lift)) {
        AnimatedVisibility(visible = msg != null, enter = fadeIn(), exit = fadeOut()) {
            val text = msg.orEmpty() // smart-cast can't prove a captured var; Text can't render null
            Text(
                text = text,
                color = Color.White,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .widthIn(max = 520.dp)
                    .background(Color(0xE6202024), RoundedCornerShape(22.dp))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
            )
        }
    } }
}
