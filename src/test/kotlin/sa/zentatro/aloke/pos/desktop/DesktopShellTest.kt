package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DesktopShellTest {
    @Test
    fun `toasts shown before the host exists reach it in order, later ones at once`() {
        val shown = mutableListOf<String>()
        val context = DesktopContext(Application(), Configuration())
        Toasts.sink = null
        Toast.makeText(context, "saved", Toast.LENGTH_SHORT).show()
        Toast.makeText(context, "again", Toast.LENGTH_SHORT).show()
        Toasts.sink = { shown += it }
        Toast.makeText(context, "now", Toast.LENGTH_SHORT).show()
        assertEquals(listOf("saved", "again", "now"), shown)
        Toasts.sink = null
    }

    @Test
    fun `a second till on the same data folder is refused`() {
        val home = Files.createTempDirectory("aloke-one").toFile()
        System.setProperty("aloke.home", home.path)
        try {
            RandomAccessFile(File(home, "instance.lock"), "rw").channel.use { other ->
                other.lock().use { assertFalse(SingleInstance.claim()) }
            }
            assertTrue(SingleInstance.claim())
            assertTrue(SingleInstance.claim())
        } finally {
            System.clearProperty("aloke.home")
        }
    }

    @Test
    fun `a saved export lands in the picked file, and what the desktop cannot open says so`() {
        val context = DesktopContext(Application(), Configuration())
        val target = File(Files.createTempDirectory("aloke-save").toFile(), "invoice 1.xml")
        context.contentResolver.openOutputStream(Uri.fromFile(target)).use { it.write("<i/>".toByteArray()) }
        assertEquals("<i/>", target.readText())
        assertThrows<FileNotFoundException> { context.contentResolver.openOutputStream(Uri.parse("content://x/1")) }
        assertThrows<ActivityNotFoundException> { context.startActivity(Intent("android.intent.action.SEND", Uri.parse("https://x"))) }
        assertEquals(
            "https://h.example/hall?place=a%20b%26c#top",
            Uri.parse("https://h.example/hall#top").buildUpon().appendQueryParameter("place", "a b&c").build().toString(),
        )
    }
}
