package sa.zentatro.aloke.pos.desktop

import java.awt.EventQueue
import java.awt.SystemTray
import java.awt.TrayIcon
import javax.imageio.ImageIO

/**
 * أيقونة سلة النظام وإشعاراتها. كل خطوة تفشل بصمت حين لا تتوفر السلة.
 */
object Tray {

    /** يُنفَّذ عند تفعيل أيقونة السلة. */
    @Volatile
    var bringToFront: () -> Unit = {}

    /** النص الظاهر على الأيقونة؛ يُقرأ عند إنشائها. */
    @Volatile
    var tooltip: String = "Aloke POS"

    private var icon: TrayIcon? = null

    val supported: Boolean
        get() = runCatching { SystemTray.isSupported() }.getOrDefault(false)

    @Synchronized
    private fun ensure(): TrayIcon? {
        // Once an icon is added it is reused; a failed attempt leaves the field null, so the next
        // call tries again.
        icon?.let { return it }
        if (!supported) return null
        // A missing or unreadable tray.png yields null, and then no icon is shown.
        val image = runCatching {
            Tray::class.java.classLoader
                .getResourceAsStream("desktop/tray.png")
                ?.use { ImageIO.read(it) }
        }.getOrNull() ?: return null

        return runCatching {
            TrayIcon(image, tooltip).apply {
                isImageAutoSize = true
                addActionListener { bringToFront() }
                // The icon is stored only after add succeeds, so a rejected add never leaves a
                // stale reference.
                SystemTray.getSystemTray().add(this)
            }
        }.getOrNull()?.also { icon = it }
    }

    /** يعرض إشعاراً من الأيقونة على خيط الواجهة؛ النص الفارغ يُستبدل بمسافة. */
    fun notify(title: String, body: String) = EventQueue.invokeLater {
        val shown = ensure() ?: return@invokeLater
        // A blank body is replaced with a single space before display.
        val text = if (body.isBlank()) " " else body
        shown.displayMessage(title, text, TrayIcon.MessageType.INFO)
    }

    /**
     * Not synchronized with ensure, so a concurrent notify may add an icon again right after
     * removal.
     */
    fun remove() {
        icon?.let { runCatching { SystemTray.getSystemTray().remove(it) } }
        icon = null
    }
}
