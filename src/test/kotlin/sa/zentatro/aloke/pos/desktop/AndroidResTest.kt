package sa.zentatro.aloke.pos.desktop

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import com.tornenex.pos.R
import com.tornenex.pos.util.OrderChime
import com.tornenex.pos.util.PreOrderAlertRules
import java.io.BufferedInputStream
import java.util.Locale
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class AndroidResTest {
    private fun resources(lang: String) = Resources(Configuration().apply { setLocale(Locale(lang)) })

    @Test
    fun `strings resolve by id in English and Arabic, with and without arguments`() {
        val en = resources("en")
        val ar = resources("ar")
        assertEquals("Save", en.getString(R.string.save))
        assertEquals("حفظ", ar.getString(R.string.save))
        assertEquals(
            "Counted 10 · expected 12 · difference -2",
            en.getString(R.string.ac_count_figures, "10", "12", "-2"),
        )
        assertEquals("المعدود 10 · المتوقع 12 · الفرق -2", ar.getString(R.string.ac_count_figures, "10", "12", "-2"))
        // A language with no texts of its own reads the English ones.
        assertEquals("Save", resources("bn").getString(R.string.save))
        assertEquals("save", en.getResourceEntryName(R.string.save))
        assertThrows(Resources.NotFoundException::class.java) { en.getString(R.string.ac_after_count - 1) }
    }

    @Test
    fun `the logo and the order chimes load as the program loads them`() {
        // painterResource(id) loads the classpath file that AndroidRes names; the mark is drawn
        // tinted, so its shape is in the alpha.
        val logo = useResource(AndroidRes.file("drawable", R.drawable.hwe_logo), ::loadImageBitmap).toPixelMap()
        assertEquals(1f, logo[logo.width / 2, logo.height / 2].alpha)
        assertEquals(0f, logo[0, 0].alpha)
        // OrderChime reads each kind's raw file through javax.sound; every kind has its own pitch.
        val res = resources("ar")
        val pitches = PreOrderAlertRules.Kind.entries.map { kind ->
            AudioSystem.getAudioInputStream(BufferedInputStream(res.openRawResource(OrderChime.soundOf(kind))))
                .use { signChanges(it) }
        }
        assertEquals(3, pitches.toSet().size)
        assertThrows(Resources.NotFoundException::class.java) { res.openRawResource(R.raw.isrg_root_x1) }
    }

    /** Sign changes of 16-bit little-endian mono samples: twice the tone's frequency per second. */
    private fun signChanges(audio: AudioInputStream): Int {
        val bytes = audio.readAllBytes()
        var last = 0
        var changes = 0
        for (i in 0 until bytes.size - 1 step 2) {
            val s = (bytes[i].toInt() and 0xff) or (bytes[i + 1].toInt() shl 8)
            if (s != 0 && last != 0 && (s > 0) != (last > 0)) changes++
            if (s != 0) last = s
        }
        return changes
    }
}
