/*
 * Checks desktop SharedPreferences against their XML files under the aloke.home folder. Plain
 * values written through one instance must be read back by a fresh SharedPreferencesImpl on the
 * same file. Encrypted values must stay unreadable on disk and bound to their key names. All tests
 * share one temp home and one DesktopContext, set up once per class and removed at the end.
 */
package android.content

import android.app.Application
import android.app.SharedPreferencesImpl
import android.content.res.Configuration
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.tornenex.pos.offline.OfflineOperators
import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PreferencesTest {
    private val home = Files.createTempDirectory("aloke-prefs").toFile()
    private lateinit var context: DesktopContext

    @BeforeAll
    fun home() {
        // Set before any context exists, so every store the tests open lands in this temp folder.
        System.setProperty("aloke.home", home.path)
        val app = Application().apply { attach(DesktopContext(this, Configuration())) }
        context = DesktopContext(app, Configuration())
    }

    @AfterAll
    fun clean() {
        System.clearProperty("aloke.home")
        home.deleteRecursively()
    }

    @Test
    fun `every kind of value outlives its store, and the last edit wins on disk`() {
        val prefs = context.getSharedPreferences("till", Context.MODE_PRIVATE)
        // The place_id value holds XML-special characters and a newline, to show they survive
        // escaping in the file.
        prefs.edit().putString("place_id", "p-1 <&\"\n>").putInt("printer_port", 9101)
            .putLong("device_seq", 1L shl 40).putBoolean("offline_sales", false)
            .putStringSet("owed", setOf("a", "b")).putString("gone", "x").apply()
        // The fresh reader below expects both edits on disk. So the commit after an apply must
        // leave the earlier values written too, with device_seq 7 replacing 1 shl 40.
        prefs.edit().remove("gone").putLong("device_seq", 7).commit()
        assertEquals(7L, prefs.getLong("device_seq", 0))

        val again = SharedPreferencesImpl(File(home, "shared_prefs/till.xml"))
        assertEquals("p-1 <&\"\n>", again.getString("place_id", null))
        assertEquals(9101, again.getInt("printer_port", 0))
        assertEquals(7L, again.getLong("device_seq", 0))
        assertFalse(again.getBoolean("offline_sales", true))
        assertEquals(setOf("a", "b"), again.getStringSet("owed", null))
        assertNull(again.getString("gone", null))
        // Asking again by the same name returns the very same instance, not a new reader.
        assertTrue(context.getSharedPreferences("till", 0) === prefs)

        // clear() in the same edit as a put drops every older key but keeps the put, so
        // printer_port falls back to -1.
        prefs.edit().clear().putString("kept", "k").commit()
        val cleared = SharedPreferencesImpl(File(home, "shared_prefs/till.xml"))
        assertEquals("k", cleared.getString("kept", null))
        assertEquals(-1, cleared.getInt("printer_port", -1))
    }

    @Test
    fun `an offline PIN proven online still signs in from a fresh store, and the file hides it`() {
        OfflineOperators.remember(context, "st-1", "key-1", "4321", "acc-1", "Sara", "place-1", 1_000L)

        val file = File(home, "shared_prefs/aloke_pos_station_offline_secure.xml")
        // A context whose store is read again from the file, as after a restart.
        val restarted = object : ContextWrapper(context) {
            // Every store lookup returns a new reader of the same file, so nothing cached in
            // memory is reused.
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences = SharedPreferencesImpl(file)
        }
        val reread = EncryptedSharedPreferences.create(
            restarted, "aloke_pos_station_offline_secure",
            MasterKey.Builder(restarted).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        assertTrue(OfflineOperators.signIn(reread, "st-1", "key-1", "4321", 2_000L) is OfflineOperators.Outcome.SignedIn)
        assertEquals(OfflineOperators.Outcome.WrongPin, OfflineOperators.signIn(reread, "st-1", "key-1", "0000", 2_000L))
        val disk = file.readText()
        // The raw file must not show the display name passed to remember, or the checked words, in
        // plain text.
        assertFalse(disk.contains("Sara") || disk.contains("book") || disk.contains("secret"))
    }

    @Test
    fun `a sealed value moved under another name does not open`() {
        val master = MasterKey.Builder(context).build()
        val secure = EncryptedSharedPreferences.create(
            context, "moved", master,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        secure.edit().putString("device_key", "k-secret").putString("device_id", "d-1").commit()
        val plain = context.getSharedPreferences("moved", 0)
        // Collects each stored entry's name and value from the XML. The secure store wrote two,
        // one per key, both encrypted.
        val names = Regex("name=\"([^\"]+)\">([^<]+)<").findAll(File(home, "shared_prefs/moved.xml").readText())
            .associate { it.groupValues[1] to it.groupValues[2] }
        val (a, b) = names.keys.sorted()
        // Swaps the two encrypted values between the names. Each value is sealed to its own key
        // name, so neither opens under the other and both reads return null.
        plain.edit().putString(a, names[b]).putString(b, names[a]).commit()
        assertNull(secure.getString("device_key", null))
        assertNull(secure.getString("device_id", null))
    }
}
