/*
 * Drives the app's main activity through create, start and resume on the Swing dispatcher, then
 * renders its own content or one named screen into an off-screen Compose scene. Frames repeat
 * every 50 ms until the wait ends, the last one is saved as a PNG, and the process exits. Screen
 * applies the requested locale, a matching layout direction and a light, dark or system theme.
 */
package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.tornenex.pos.MainActivity
import com.tornenex.pos.desktop.LocalPrinters
import com.tornenex.pos.ui.theme.LoyaltyTheme
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.swing.Swing
import kotlin.system.exitProcess
import org.jetbrains.skia.EncodedImageFormat

/**
 * Screenshot dumper: builds [MainActivity] headlessly off-screen via [ImageComposeScene] (no window),
 * keeps rendering frames for a grace period, then writes the last frame as a PNG.
 *
 * Usage: [outDir] [w] [h] [waitSeconds] [name] [screen] [lang] [dark]
 *   screen: app (the activity's own content) or a single screen name
 *   dark:   light | dark | system
 */
fun main(args: Array<String>) {
    // Missing arguments fall back to defaults, the output directory is created if absent, and a
    // non-numeric size or wait throws from toInt.
    val out = File(args.getOrElse(0) { "shots" }).apply { mkdirs() }
    val width = args.getOrElse(1) { "1366" }.toInt()
    val height = args.getOrElse(2) { "860" }.toInt()
    val seconds = args.getOrElse(3) { "8" }.toInt()
    val name = args.getOrElse(4) { "shot" }
    val screen = args.getOrElse(5) { "app" }
    val lang = args.getOrElse(6) { "ar" }
    val dark = args.getOrElse(7) { "system" }
    LocalPrinters.pictured = PicturedPrinters
    val app = Application()
    // The application and the activity each get their own DesktopContext over the same
    // application, each with a fresh Configuration.
    app.attach(DesktopContext(app, Configuration()))
    val activity = MainActivity()
    activity.attach(DesktopContext(app, Configuration()))
    // Lifecycle calls and rendering run on the Swing dispatcher, and runBlocking holds main until
    // the file is written.
    runBlocking(Dispatchers.Swing) {
        activity.performCreate()
        activity.performStart()
        activity.performResume()
        val appContent = activity.desktopContent as (@Composable () -> Unit)
        // For "app", lang and dark are not used; any other value is passed on as a screen name
        // with both.
        val content: @Composable () -> Unit = if (screen == "app") appContent else { { NamedScreenContent(screen, lang, dark)() } }
        // Density 1 maps one dp to one pixel, and the scene shares this coroutine context so its
        // effects run on Swing.
        val scene = ImageComposeScene(width, height, Density(1f), coroutineContext, { HostedScene(activity, content)() })
        val start = System.nanoTime()
        var n = 0
        // Keep producing frames so asynchronous loads can land before the final capture.
        while (System.nanoTime() - start < seconds * 1_000_000_000L) {
            // Frame time is the elapsed nanoseconds; with the default 8 s and 50 ms delays, at
            // most about 160 frames run.
            scene.render(System.nanoTime() - start)
            delay(50)
            n++
        }
        val img = scene.render(System.nanoTime() - start)
        // encodeToData yields null on failure, which error turns into an IllegalStateException.
        val data = img.encodeToData(EncodedImageFormat.PNG) ?: error("no png")
        File(out, "$name.png").writeBytes(data.bytes)
        scene.close()
        println("wrote ${File(out, "$name.png")} after $n frames")
    }
    // Reached only if the block returns; an earlier exception skips this exit.
    exitProcess(0)
}

/** Renders a single screen with the requested locale (including layout direction) and theme. */
@Composable
internal fun Screen(screen: String, lang: String, dark: String) {
    val system = LocalContext.current
    val cfg = LocalConfiguration.current
    // Created once per composition; its isRtl sets the layout direction below.
    val locale = remember { LocaleState().apply { switchTo(lang) } }
    // Rebuilt when lang or cfg changes: a copied configuration gets the requested locale, and the
    // wrapper swaps only getResources.
    val localized = remember(lang, cfg) {
        val c = Configuration(cfg).apply { setLocale(Locale(lang)) }
        val res = system.createConfigurationContext(c).resources
        object : ContextWrapper(system) {
            override fun getResources(): Resources = res
        }
    }
    // Any value other than dark or light, including system, follows the platform setting.
    val isDark = when (dark) {
        "dark" -> true
        "light" -> false
        else -> isSystemInDarkTheme()
    }
    CompositionLocalProvider(
        LocalLocaleState provides locale,
        LocalLayoutDirection provides if (locale.isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
        LocalContext provides localized,
    ) {
        // The screen receives the unwrapped context together with lang.
        LoyaltyTheme(isDark, { ShotScreenContent(screen, system, lang)() })
    }
}
