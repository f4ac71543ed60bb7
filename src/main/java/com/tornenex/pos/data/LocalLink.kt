/*
 * Provides the encryption and transport primitives for till-to-screen messages: key parsing,
 * counters, AES-GCM sealing and a one-shot length-framed socket exchange. A caller parses the key
 * once, seals each request, dials a vetted private host and opens the reply with the same key. The
 * only shared state is the SecureRandom used for IVs.
 */
package com.tornenex.pos.data

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The wire under [TillLink]: sealing with the place's shared key and one
 * request/reply per connection to a screen on the till network.
 *
 * A sealed message is a 12-byte random IV followed by the AES-256-GCM
 * ciphertext and its 128-bit tag. On the socket each message travels as a
 * 4-byte big-endian length and then its bytes.
 */
object LocalLink {

    /**
     * This is the GCM IV length in bytes; both seal and open rely on it as the prefix size.
     */
    private const val IV = 12
    private const val CONNECT_MS = 1500
    private const val READ_MS = 3000
    /**
     * The cap is 1,048,576 bytes; a reply length prefix above this is refused before any buffer is
     * allocated.
     */
    private const val MAX_REPLY = 1 shl 20

    private val random = SecureRandom()

    /** The shared key from the answer's base64 `key` (32 bytes); null when blank or unusable. */
    fun key(text: String): SecretKey? {
        val t = text.trim()
        if (t.isEmpty()) return null
        // The standard alphabet is tried first and the URL-safe one second, so keys using "+/" or
        // "-_" are both accepted.
        val raw = runCatching { Base64.getDecoder().decode(t) }.getOrNull()
            ?: runCatching { Base64.getUrlDecoder().decode(t) }.getOrNull()
            ?: return null
        // Only a 32-byte key is accepted, which makes it an AES-256 key; 16- or 24-byte keys are
        // refused.
        return if (raw.size == 32) SecretKeySpec(raw, "AES") else null
    }

    /**
     * The next envelope counter: one more than [last], and never below the clock, so
     * a screen that remembers the last counter keeps accepting after the till restarts.
     */
    fun nextSeq(last: Long): Long = maxOf(last + 1, System.currentTimeMillis())

    /** Seals [plain] with [key]; null when the cipher refuses. */
    fun seal(plain: ByteArray, key: SecretKey): ByteArray? = runCatching {
        // A fresh random IV per message is required, because reusing an IV with the same GCM key
        // breaks both secrecy and authenticity.
        val iv = ByteArray(IV).also(random::nextBytes)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        // The output is 12 + plain.size + 16 bytes: the IV, then the ciphertext followed by the
        // 16-byte tag that doFinal appends.
        iv + c.doFinal(plain)
    }.getOrNull()

    /** Opens a sealed message; null when it is too short, altered or sealed with another key. */
    fun open(sealed: ByteArray, key: SecretKey): ByteArray? {
        // A message of 12 bytes or fewer has no room for any ciphertext or tag after the IV.
        if (sealed.size <= IV) return null
        return runCatching {
            val c = Cipher.getInstance("AES/GCM/NoPadding")
            c.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, sealed, 0, IV))
            // A tag mismatch makes doFinal throw, and runCatching turns that into null, so no
            // unauthenticated bytes are ever returned.
            c.doFinal(sealed, IV, sealed.size - IV)
        }.getOrNull()
    }

    /**
     * True for an IPv4 literal on a private, link-local or loopback range
     * (10/8, 172.16/12, 192.168/16, 169.254/16, 127/8). Names and public
     * addresses are refused.
     */
    fun isPrivate(host: String): Boolean {
        val parts = host.trim().split(".")
        if (parts.size != 4) return false
        // Each part must be 1 to 3 characters and 0..255; the non-local return rejects the whole
        // host on the first bad part.
        val b = parts.map { p -> p.toIntOrNull()?.takeIf { p.length in 1..3 && it in 0..255 } ?: return false }
        return when {
            b[0] == 10 -> true
            b[0] == 172 -> b[1] in 16..31
            b[0] == 192 -> b[1] == 168
            b[0] == 169 -> b[1] == 254
            b[0] == 127 -> true
            else -> false
        }
    }

    /**
     * Sends [sealed] to `host:port` and reads the one sealed reply; null when the
     * screen cannot be reached, closes without answering, or answers too much.
     */
    suspend fun dial(host: String, port: Int, sealed: ByteArray): ByteArray? = withContext(Dispatchers.IO) {
        runCatching {
            // use closes the socket on every path, including after a null reply or an exception.
            Socket().use { s ->
                s.connect(InetSocketAddress(host, port), CONNECT_MS)
                // The read timeout applies to each blocking read, so a screen that accepts but
                // stays silent gives up after 3 seconds.
                s.soTimeout = READ_MS
                val out = DataOutputStream(s.getOutputStream())
                // writeInt sends the 4-byte big-endian length the framing requires before the
                // payload.
                out.writeInt(sealed.size)
                out.write(sealed)
                out.flush()
                val inp = DataInputStream(s.getInputStream())
                val n = inp.readInt()
                // A zero, negative or oversized length ends the exchange with null instead of
                // trying to allocate or read it.
                if (n !in 1..MAX_REPLY) return@use null
                // readFully throws if the stream ends early, and runCatching turns that short
                // reply into null.
                ByteArray(n).also(inp::readFully)
            }
        }.getOrNull()
    }
}
