/*
 * Keeps the session in one SharedPreferences chosen once per process: get builds the store lazily,
 * open picks the encrypted file and falls back to a plain file with another name, and each
 * property reads and writes its own key. Reads turn blank values into null, and writing null
 * removes the key. Because the two files have different names, a session saved while one was in
 * use is not seen when the other one opens.
 */
package com.tornenex.pos.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * The signed-in session on this till: the bearer token, whose it is, and the last place roster
 * (raw JSON) for offline sign-in. Kept in an encrypted preferences file, or in a plain one when
 * the encrypted file can't be opened.
 */
class TokenStore internal constructor(private val prefs: SharedPreferences) {

    /** The bearer sent on every authed call; null when signed out. Setting it stamps [tokenSavedAt]. */
    var token: String?
        get() = read(KEY_TOKEN)
        set(value) {
            // Token and timestamp go in one edit, so setting null to sign out also restamps the
            // time instead of clearing it.
            prefs.edit().putOrRemove(KEY_TOKEN, value).putLong(KEY_TOKEN_AT, System.currentTimeMillis()).apply()
        }

    /** When [token] was last saved (ms epoch), 0 when never. */
    val tokenSavedAt: Long get() = prefs.getLong(KEY_TOKEN_AT, 0L)

    /**
     * The signed-in account's id; clear removes it, unlike phone.
     */
    var accountId: String?
        get() = read(KEY_ACCOUNT)
        set(value) = write(KEY_ACCOUNT, value)

    /** The signed-in phone; kept after sign-out so the next sign-in can prefill it. */
    var phone: String?
        get() = read(KEY_PHONE)
        set(value) = write(KEY_PHONE, value)

    /** The signed-in person's display name. */
    var name: String?
        get() = read(KEY_NAME)
        set(value) = write(KEY_NAME, value)

    /** The last place roster as the server sent it. */
    var roster: String?
        get() = read(KEY_ROSTER)
        set(value) = write(KEY_ROSTER, value)

    /** Forget the session: everything but the phone. */
    fun clear() {
        // KEY_PHONE is not removed, so the phone survives; KEY_TOKEN_AT is removed, so
        // tokenSavedAt reads 0 afterwards.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_TOKEN_AT).remove(KEY_ACCOUNT).remove(KEY_NAME)
            .remove(KEY_ROSTER).apply()
    }

    /** A blank value reads as null. */
    private fun read(key: String): String? = prefs.getString(key, null)?.takeIf { it.isNotBlank() }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * read right after sees the new value.
     */
    private fun write(key: String, value: String?) = prefs.edit().putOrRemove(key, value).apply()

    private fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, value)

    companion object {
        private const val FILE = "pos_session"
        private const val SECURE_FILE = "pos_session_secure"
        private const val KEY_TOKEN = "token"
        private const val KEY_TOKEN_AT = "token_at"
        private const val KEY_ACCOUNT = "account_id"
        private const val KEY_PHONE = "phone"
        private const val KEY_NAME = "name"
        private const val KEY_ROSTER = "roster"

        // Volatile, so a store set under the lock is seen by threads that take the unlocked fast
        // path.
        @Volatile private var instance: TokenStore? = null

        /** One store per process, on the application context. */
        fun get(context: Context): TokenStore = instance ?: synchronized(this) {
            // Checked again inside the lock, so two racing first calls still build only one store.
            instance ?: TokenStore(open(context.applicationContext)).also { instance = it }
        }

        /** The encrypted file, or the plain one when it can't be opened. */
        private fun open(app: Context): SharedPreferences = runCatching {
            // Any throw while building the key or the encrypted file falls through to getOrElse
            // and the plain file.
            val masterKey = MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            EncryptedSharedPreferences.create(
                app,
                SECURE_FILE,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.getOrElse { app.getSharedPreferences(FILE, Context.MODE_PRIVATE) }
    }
}
