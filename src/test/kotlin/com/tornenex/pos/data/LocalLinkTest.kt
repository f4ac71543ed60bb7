/*
 * Covers LocalLink, the sealed message link between devices on a local network. key accepts only
 * base64 text that decodes to 32 bytes. seal and open protect a message, so that any changed byte,
 * a wrong key or a cut message opens to null. isPrivate admits only private IPv4 literals, and
 * nextSeq gives a counter that never goes back. dial sends one length-prefixed frame over TCP and
 * returns the framed reply, or null when nothing answers.
 */
package com.tornenex.pos.data

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LocalLinkTest {
    private val key = LocalLink.key(Base64.getEncoder().encodeToString(ByteArray(32) { it.toByte() }))!!

    @Test
    fun `a sealed message opens with the shared key and nothing else`() {
        val plain = """{"v":1,"t":"hello"}""".toByteArray()
        val sealed = LocalLink.seal(plain, key)!!
        assertArrayEquals(plain, LocalLink.open(sealed, key))
        // A fresh IV each time: the same message never seals to the same bytes.
        assertFalse(sealed.contentEquals(LocalLink.seal(plain, key)!!))

        // Flipping one bit in the last byte must make open fail, so the check covers the whole
        // sealed message, its end included.
        val tampered = sealed.copyOf().also { it[it.size - 1] = (it[it.size - 1].toInt() xor 1).toByte() }
        assertNull(LocalLink.open(tampered, key))
        val other = LocalLink.key(Base64.getEncoder().encodeToString(ByteArray(32) { 7 }))!!
        assertNull(LocalLink.open(sealed, other))
        // A sealed message cut to 12 bytes opens to null rather than throwing.
        assertNull(LocalLink.open(sealed.copyOf(12), key))
    }

    @Test
    fun `only a 32-byte base64 key is usable`() {
        assertNull(LocalLink.key(""))
        assertNull(LocalLink.key(Base64.getEncoder().encodeToString(ByteArray(16))))
        assertNull(LocalLink.key("not base64 !"))
    }

    @Test
    fun `only private IPv4 literals pass`() {
        listOf("10.0.0.5", "172.16.1.1", "172.31.255.255", "192.168.1.20", "169.254.3.4", "127.0.0.1")
            .forEach { assertTrue(LocalLink.isPrivate(it), it) }
        // 172.32 and 192.169 sit just outside the private blocks. A three-part address, an octet
        // of 256, host names, IPv6 and the empty string are all refused.
        listOf("8.8.8.8", "172.32.0.1", "192.169.0.1", "10.0.0", "10.0.0.256", "kitchen.local", "::1", "")
            .forEach { assertFalse(LocalLink.isPrivate(it), it) }
    }

    @Test
    fun `the counter always moves forward`() {
        // nextSeq takes the last value used. From 0 it jumps to at least the current clock in
        // milliseconds; ahead of the clock it adds one, so far becomes far + 1.
        val now = System.currentTimeMillis()
        assertTrue(LocalLink.nextSeq(0) >= now)
        val far = now + 1_000_000
        assertEquals(far + 1, LocalLink.nextSeq(far))
    }

    @Test
    fun `dial sends one framed message and reads the framed reply`() {
        // The server socket is bound to loopback with a backlog of one, since the test makes a
        // single connection.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val got = ByteArray(0).let { arrayOf(it) }
            val t = thread {
                server.accept().use { s ->
                    val inp = DataInputStream(s.getInputStream())
                    // A frame is a four-byte big-endian length, as DataInputStream.readInt reads
                    // it, followed by that many bytes.
                    got[0] = ByteArray(inp.readInt()).also(inp::readFully)
                    val reply = LocalLink.seal("""{"t":"ack"}""".toByteArray(), key)!!
                    DataOutputStream(s.getOutputStream()).apply { writeInt(reply.size); write(reply); flush() }
                }
            }
            val sealed = LocalLink.seal("""{"t":"hello"}""".toByteArray(), key)!!
            val reply = runBlocking { LocalLink.dial("127.0.0.1", server.localPort, sealed) }
            // Joining the thread makes sure got[0] has been written before it is compared.
            t.join()
            assertArrayEquals(sealed, got[0])
            assertEquals("""{"t":"ack"}""", String(LocalLink.open(reply!!, key)!!))
        }
        // Nobody listening: no reply rather than an exception.
        val port = ServerSocket(0).use { it.localPort }
        assertNull(runBlocking { LocalLink.dial("127.0.0.1", port, byteArrayOf(1)) })
    }
}
