/*
 * Drives ApiClient against a MockWebServer: each step queues a canned reply with reply, makes a
 * call, then reads back the recorded request. The first test checks that a success decodes with
 * its status code and headers, and which headers go out on authed and unauthed posts. The second
 * checks that every failure comes back as an ApiResult.Error rather than an exception, with -2 for
 * an answer that can't be decoded and -1 for a host that can't be reached.
 */
package com.tornenex.pos.data

import com.tornenex.pos.util.HeaderBranch
import com.tornenex.pos.util.Refusal
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ApiClientTest {

    @Serializable
    data class Thing(val name: String)

    private val server = MockWebServer()

    @BeforeEach
    fun start() = server.start()

    @AfterEach
    fun stop() = server.close()

    /**
     * The bearer is always t1 and the extra-header supplier always gives the device header. The
     * base defaults to the server's /api path, so every call lands under /api.
     */
    private fun client(base: String = server.url("/api").toString()) =
        ApiClient({ "t1" }, base, { mapOf("X-POS-Device" to "d1") })

    /**
     * Each reply is queued and served in order, one per request, so it must be queued before the
     * call it answers.
     */
    private fun reply(code: Int, body: String, vararg headers: Pair<String, String>) {
        val b = MockResponse.Builder().code(code).body(body)
        headers.forEach { (k, v) -> b.addHeader(k, v) }
        server.enqueue(b.build())
    }

    private suspend fun fail(): ApiResult.Error = client().get("/x", Thing.serializer()) as ApiResult.Error

    @Test
    fun `an answer decodes with its status and headers, and calls carry the session only when authed`() = runBlocking {
        // The extra field later must be ignored by decoding. The header is sent as X-Pos-Seq but
        // read back as x-pos-seq, so response headers are keyed in lower case.
        reply(201, """{"name": "tea", "later": 1}""", "X-Pos-Seq" to "4")
        val ok = client().post("/things", Thing("cup"), true, Thing.serializer(), Thing.serializer())
            as ApiResult.Success
        assertEquals(Thing("tea"), ok.data)
        assertEquals(201, ok.code)
        assertEquals("4", ok.headers["x-pos-seq"])
        val authed = server.takeRequest()
        assertEquals("/api/things", authed.url.encodedPath)
        assertEquals("""{"name":"cup"}""", authed.body?.utf8())
        assertEquals("Bearer t1", authed.headers["Authorization"])
        assertEquals("d1", authed.headers["X-POS-Device"])
        assertEquals("pos-windows/2.00/107", authed.headers["X-Aloke-App"])

        reply(200, """{"name": "otp"}""")
        // With authed false, the request carries neither the bearer nor the device header, but the
        // app header still goes out.
        client().post<Thing, Thing>("/auth/request-otp", Thing("0500"), authed = false)
        val open = server.takeRequest()
        assertNull(open.headers["Authorization"])
        assertNull(open.headers["X-POS-Device"])
        assertEquals("pos-windows/2.00/107", open.headers["X-Aloke-App"])
    }

    @Test
    fun `failures come back as errors with status, message and headers, never thrown`() = runBlocking {
        reply(409, """{"detail": "No open shift"}""", "X-Pos-Reason" to "no_open_shift")
        val refused = fail()
        assertEquals(409, refused.code)
        assertEquals("No open shift", refused.message)
        // The reason header travels inside the error, which is what lets HeaderBranch classify it
        // as ShiftClosed.
        assertEquals(Refusal.ShiftClosed, HeaderBranch.classify(refused))

        // A detail that is not a string comes as its JSON; a body without one names the status.
        reply(422, """{"detail": {"field": "qty"}}""")
        assertEquals("""{"field":"qty"}""", fail().message)
        reply(502, "<html>bad gateway</html>")
        assertEquals("HTTP 502", fail().message)

        // An answer that can't be read is -2; a server that can't be reached is -1.
        reply(200, """{"title": "no name"}""")
        // The body is valid JSON but has no name field, so decoding Thing fails and gives -2, not
        // an HTTP status.
        assertEquals(ApiResult.Error(-2, TransportWords.unreadable()), fail())
        // Binding port 0 and closing the socket at once leaves a free port with nothing listening,
        // so the connection is refused.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(
            ApiResult.Error(-1, TransportWords.unreachable()),
            client("http://127.0.0.1:$closed").get("/x", Thing.serializer()),
        )
    }
}
