/*
 * Getters hash the key with name, fetch the Base64 text from the plain store and open it in read.
 * The editor seals each value with seal and passes it to the plain editor, so nothing is written
 * until commit or apply. A stored value is a 12-byte IV, then the ciphertext of one type-tag byte
 * plus the value in DataOutputStream form, then the 16-byte GCM tag.
 */
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Preferences whose names and values are sealed, kept in the context's plain preferences file of
 * the same name. A name is stored as its HMAC-SHA256 (so names are looked up, never listed); a
 * value as AES-256-GCM with a fresh IV, bound to its sealed name, so a value moved under another
 * name does not open. Both keys are drawn from the master key for this file.
 */
class EncryptedSharedPreferences private constructor(
    private val store: SharedPreferences,
    private val nameKey: SecretKeySpec,
    private val valueKey: SecretKeySpec,
) : SharedPreferences {

    enum class PrefKeyEncryptionScheme { AES256_SIV }

    enum class PrefValueEncryptionScheme { AES256_GCM }

    override fun getString(key: String, defValue: String?): String? = read(key) as String? ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
        read(key) as Set<String>? ?: defValues

    override fun getInt(key: String, defValue: Int): Int = read(key) as Int? ?: defValue

    override fun getLong(key: String, defValue: Long): Long = read(key) as Long? ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean = read(key) as Boolean? ?: defValue

    override fun edit(): SharedPreferences.Editor = Editor(store.edit())

    private inner class Editor(private val inner: SharedPreferences.Editor) : SharedPreferences.Editor {
        override fun putString(key: String, value: String?) = put(key, value)
        override fun putStringSet(key: String, values: Set<String>?) = put(key, values)
        override fun putInt(key: String, value: Int) = put(key, value)
        override fun putLong(key: String, value: Long) = put(key, value)
        override fun putBoolean(key: String, value: Boolean) = put(key, value)
        override fun remove(key: String) = apply { inner.remove(name(key)) }
        // clear empties the whole backing file, including any entries not written through this
        // class.
        override fun clear() = apply { inner.clear() }
        override fun commit(): Boolean = inner.commit()
        override fun apply() = inner.apply()

        /** A null value removes the name, as on Android. */
        private fun put(key: String, value: Any?): SharedPreferences.Editor = apply {
            val n = name(key)
            // The sealed name goes to seal so that it becomes the value's associated data.
            if (value == null) inner.remove(n) else inner.putString(n, seal(n, value))
        }
    }

    /**
     * The same key always hashes to the same 43-character name (32 MAC bytes in unpadded URL-safe
     * Base64), which is what lets lookups work. Keys are taken as UTF-8.
     */
    private fun name(key: String): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(Mac.getInstance("HmacSHA256").apply { init(nameKey) }.doFinal(key.toByteArray()))

    /** A value that does not open (tampered, or sealed under another key) reads as absent. */
    private fun read(key: String): Any? {
        val n = name(key)
        val sealed = store.getString(n, null) ?: return null
        // runCatching turns bad Base64, text shorter than the IV, or a failed tag check into null.
        val plain = runCatching {
            val bytes = Base64.getDecoder().decode(sealed)
            Cipher.getInstance("AES/GCM/NoPadding").run {
                // The first 12 bytes are the IV written by seal; the rest is the ciphertext
                // followed by the tag.
                init(Cipher.DECRYPT_MODE, valueKey, GCMParameterSpec(128, bytes, 0, 12))
                updateAAD(n.toByteArray())
                doFinal(bytes, 12, bytes.size - 12)
            }
        }.getOrNull() ?: return null
        DataInputStream(ByteArrayInputStream(plain)).use { d ->
            return when (d.readByte().toInt()) {
                STRING -> d.readUTF()
                SET -> List(d.readInt()) { d.readUTF() }.toSet()
                INT -> d.readInt()
                LONG -> d.readLong()
                else -> d.readBoolean()
            }
        }
    }

    private fun seal(n: String, value: Any): String {
        val out = ByteArrayOutputStream()
        // Strings go through writeUTF, whose two-byte length limits each string or set element to
        // 65535 encoded bytes. Set elements must be Strings.
        DataOutputStream(out).use { d ->
            when (value) {
                is String -> { d.writeByte(STRING); d.writeUTF(value) }
                is Set<*> -> { d.writeByte(SET); d.writeInt(value.size); value.forEach { d.writeUTF(it as String) } }
                is Int -> { d.writeByte(INT); d.writeInt(value) }
                is Long -> { d.writeByte(LONG); d.writeLong(value) }
                else -> { d.writeByte(BOOLEAN); d.writeBoolean(value as Boolean) }
            }
        }
        // A fresh random IV on every write means sealing the same value twice gives different
        // text.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val sealed = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, valueKey, GCMParameterSpec(128, iv))
            updateAAD(n.toByteArray())
            doFinal(out.toByteArray())
        }
        // For an Int, 5 plaintext bytes become 21 with the tag and 33 with the IV, which is 44
        // Base64 characters.
        return Base64.getEncoder().encodeToString(iv + sealed)
    }

    companion object {
        /**
         * These tag numbers are stored inside the sealed values, so changing one makes existing
         * values decode as another type.
         */
        private const val STRING = 0
        private const val SET = 1
        private const val INT = 2
        private const val LONG = 3
        private const val BOOLEAN = 4

        /**
         * The schemes name what Android uses; here names are sealed by HMAC rather than AES-SIV,
         * which serves the same lookups since names are never listed.
         */
        @JvmStatic
        fun create(
            context: Context,
            fileName: String,
            masterKey: MasterKey,
            prefKeyEncryptionScheme: PrefKeyEncryptionScheme,
            prefValueEncryptionScheme: PrefValueEncryptionScheme,
        ): SharedPreferences {
            // Each key is the HMAC-SHA256 of "use|fileName" under the master key. The name key and
            // value key therefore differ, each file name gets its own pair, and the 32 bytes make
            // the value key AES-256.
            fun derive(use: String) = SecretKeySpec(
                Mac.getInstance("HmacSHA256").apply { init(masterKey.key) }
                    .doFinal("$use|$fileName".toByteArray()),
                if (use == "name") "HmacSHA256" else "AES",
            )
            // The two scheme arguments are never read.
            return EncryptedSharedPreferences(
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE), derive("name"), derive("value"),
            )
        }
    }
}
