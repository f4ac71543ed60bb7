package com.tornenex.pos.offline

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.security.SecureRandom

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The till's offline "who is allowed to sign in" list. The last time a PIN was proven online,
 * the till remembers it: (station, key) -> an HMAC of the PIN, keyed by a device-only secret
 * that never leaves this till
 */
object OfflineOperators {

    @Serializable
    data class Entry(
        val key: String,
        val check: String,
        val accountId: String,
        val name: String,
        val places: String,
        val at: Long,
    )

    @Serializable
    private data class Book(
        val station: String,
        val people: Map<String, Entry> = emptyMap(),
        val wrong: Map<String, List<Long>> = emptyMap(),
        val lockedUntil: Map<String, Long> = emptyMap(),
    )

    /** An entry not proven online for this long is no longer honoured offline. */
    const val MAX_AGE_MS = 30L * 24 * 60 * 60 * 1000

    /** This many wrong PINs within [LOCK_MS] lock the key out for [LOCK_MS]. */
    const val WRONG_LIMIT = 5
    const val LOCK_MS = 15L * 60 * 1000

    private const val FILE = "aloke_pos_station_offline_secure"
    private const val KEY_SECRET = "secret"
    private const val KEY_BOOK = "book"

    @Volatile private var cached: SharedPreferences? = null

    // Only the encrypted store is cached; the plain fallback is looked up again on each call
    private fun prefs(context: Context): SharedPreferences = cached ?: synchronized(this) {
        cached
            ?: runCatching {
                val app = context.applicationContext
                EncryptedSharedPreferences.create(
                    app, FILE,
                    MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                )
            }.getOrNull()?.also { cached = it }
            ?: context.applicationContext.getSharedPreferences("${FILE}_plain", Context.MODE_PRIVATE)
    }

    /** A sign-in that reached the server has just proven this PIN — remember it, and lift any
     *  lockout and wrong-PIN count for the key */
    fun remember(
        context: Context,
        stationId: String,
        key: String,
        pin: String,
        accountId: String,
        name: String,
        places: String?,
        nowMs: Long = System.currentTimeMillis(),
    ) = remember(prefs(context), stationId, key, pin, accountId, name, places, nowMs)

    @Synchronized
    internal fun remember(
        p: SharedPreferences,
        stationId: String, key: String, pin: String,
        accountId: String, name: String, places: String?, nowMs: Long,
    ) {
        // No places or no account — nothing to cache
        if (places.isNullOrBlank() || accountId.isBlank()) return
        val book = read(p, stationId)
        // Creates the secret on first use, so the first remembered PIN also fixes the key every
        // later check uses.
        val entry = Entry(key, check(secret(p, true), stationId, key, pin), accountId, name, places, nowMs)
        write(
            p,
            book.copy(
                people = book.people + (key to entry),
                wrong = book.wrong - key,
                lockedUntil = book.lockedUntil - key,
            ),
        )
    }

    sealed class Outcome {
        data class SignedIn(val entry: Entry) : Outcome()
        data object WrongPin : Outcome()
        data class Locked(val untilMs: Long) : Outcome()
        data object Unknown : Outcome()
    }

    /** Offline sign-in: a known key with the right PIN, proven online on this till */
    fun signIn(
        context: Context,
        stationId: String,
        key: String,
        pin: String,
        nowMs: Long = System.currentTimeMillis(),
    ): Outcome = signIn(prefs(context), stationId, key, pin, nowMs)

    @Synchronized
    internal fun signIn(
        p: SharedPreferences,
        stationId: String, key: String, pin: String, nowMs: Long,
    ): Outcome {
        val book = read(p, stationId)
        // A running lockout outranks knowing the PIN
        val lock = book.lockedUntil[key]
        if (lock != null && lock > nowMs) return Outcome.Locked(lock)
        // An entry older than MAX_AGE_MS reads as Unknown, not WrongPin, so a stale key adds
        // nothing to the wrong-PIN count.
        val entry = book.people[key]?.takeIf { nowMs - it.at <= MAX_AGE_MS } ?: return Outcome.Unknown
        // Never creates a secret here; with no secret no stored check can be reproduced, so the
        // key reads as Unknown.
        val mine = secret(p, false) ?: return Outcome.Unknown
        if (!same(check(mine, stationId, key, pin), entry.check)) {
            // Only failures younger than LOCK_MS count, plus this one; with WRONG_LIMIT 5, four
            // recent misses and a fifth now lock the key.
            val fresh = (book.wrong[key] ?: emptyList()).filter { nowMs - it < LOCK_MS } + nowMs
            if (fresh.size >= WRONG_LIMIT) {
                val until = nowMs + LOCK_MS
                // The count is dropped when the lock is set, so once the lock runs out the key
                // starts again from zero misses.
                write(
                    p,
                    book.copy(wrong = book.wrong - key, lockedUntil = book.lockedUntil + (key to until)),
                )
                return Outcome.Locked(until)
            }
            write(p, book.copy(wrong = book.wrong + (key to fresh)))
            return Outcome.WrongPin
        }
        // A correct PIN clears the count but leaves the entry's time as it was; only remember()
        // refreshes it.
        write(p, book.copy(wrong = book.wrong - key))
        return Outcome.SignedIn(entry)
    }

    /** Drop this key so it is no longer honoured offline */
    fun forget(context: Context, stationId: String, key: String) = forget(prefs(context), stationId, key)

    @Synchronized
    internal fun forget(p: SharedPreferences, stationId: String, key: String) {
        val book = read(p, stationId)
        write(
            p,
            book.copy(
                people = book.people - key,
                wrong = book.wrong - key,
                lockedUntil = book.lockedUntil - key,
            ),
        )
    }

    /** Wipe everything (commit, not apply) */
    @Synchronized
    fun clear(context: Context) {
        prefs(context).edit().clear().commit()
    }

    fun check(secret: ByteArray?, stationId: String, key: String, pin: String): String {
        // With no secret the check is empty, and same() never matches an empty string.
        secret ?: return ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        // The station and key are part of the hashed text, so the same PIN gives a different check
        // on another station or key.
        return mac.doFinal("aloke-station-pin-v1|$stationId|$key|$pin".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    // Constant-time comparison; an empty check never matches
    fun same(a: String, b: String): Boolean {
        // Strings of different length return at once; only equal-length strings are compared in
        // full.
        if (a.isEmpty() || a.length != b.length) return false
        var d = 0
        // Every character is compared with no early exit, so the time taken does not depend on
        // where the first difference is.
        for (i in a.indices) d = d or (a[i].code xor b[i].code)
        return d == 0
    }

    private fun read(p: SharedPreferences, stationId: String): Book {
        val parsed = p.getString(KEY_BOOK, null)
            ?.let { runCatching { json.decodeFromString(Book.serializer(), it) }.getOrNull() }
        // A book for another station is none of ours
        return if (parsed != null && parsed.station == stationId) parsed else Book(stationId)
    }

    private fun write(p: SharedPreferences, book: Book) {
        // commit() writes before returning, so a lock or a wrong-PIN count is on disk before the
        // outcome is given back.
        p.edit().putString(KEY_BOOK, json.encodeToString(Book.serializer(), book)).commit()
    }

    /** The HMAC key: a 32-byte device-only secret stored as hex. Created only when [create] is
     *  set; otherwise a missing or malformed secret gives null */
    private fun secret(p: SharedPreferences, create: Boolean): ByteArray? {
        p.getString(KEY_SECRET, null)
            ?.takeIf { it.length == 64 }
            ?.chunked(2)
            ?.map { it.toInt(16).toByte() }
            ?.toByteArray()
            ?.let { return it }
        // Creating a secret replaces any malformed one, which makes every check made under the old
        // secret stop matching.
        if (!create) return null
        return ByteArray(32).also {
            SecureRandom().nextBytes(it)
            p.edit().putString(KEY_SECRET, it.joinToString("") { b -> "%02x".format(b) }).commit()
        }
    }

    private val json = Json {
        // ignoreUnknownKeys lets a stored book with extra fields still load.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
