/*
 * Tests SessionRefresher through ApiClient against a MockWebServer. Its dispatcher accepts only
 * the bearers in valid, and answers the refresh path with refreshTo, or with a 401 when refreshTo
 * is null. start points the refresher's API base at the server through a system property and gives
 * it a TokenStore backed by a temporary preferences file. stop clears both, so the shared
 * refresher doesn't keep this test's store. The tests check that a 401 on the session token leads
 * to one refresh and one retry, and that a failed refresh, or a bearer that isn't the stored
 * token, leaves the 401 alone.
 */
package com.tornenex.pos.data

import android.app.SharedPreferencesImpl
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class SessionRefresherTest {

    private val server = MockWebServer()
    private val dir: File = Files.createTempDirectory("session").toFile()
    /**
     * The preferences file lives in the temporary directory, which stop deletes.
     */
    private val store = TokenStore(SharedPreferencesImpl(File(dir, "s.xml")))

    /** Bearers the server takes, and what /auth/refresh hands out for a refused one. */
    private var valid = setOf("new")
    private var refreshTo: String? = "new"

    @BeforeEach
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val bearer = request.headers["Authorization"]?.removePrefix("Bearer ")
                if (request.url.encodedPath == "/api/auth/refresh") {
                    // A null refreshTo makes the refresh endpoint refuse, which is the failing
                    // case in the second test.
                    val to = refreshTo ?: return MockResponse.Builder().code(401).build()
                    return MockResponse.Builder().body("""{"token": "$to", "roles": []}""").build()
                }
                // Every other path succeeds with an empty JSON object only for a bearer in valid;
                // anything else gets a 401 with a detail.
                return if (bearer in valid) MockResponse.Builder().body("{}").build()
                else MockResponse.Builder().code(401).body("""{"detail": "token expired"}""").build()
            }
        }
        server.start()
        System.setProperty("aloke.api", server.url("/api").toString())
        SessionRefresher.store = store
    }

    @AfterEach
    fun stop() {
        SessionRefresher.store = null
        System.clearProperty("aloke.api")
        server.close()
        dir.deleteRecursively()
    }

    private fun call(bearer: () -> String?) = runBlocking {
        // Calls go under /pos while the refresh goes under /api, so the recorded paths tell the
        // two apart.
        ApiClient(bearer, server.url("/pos").toString()).get("/shops/p1", JsonObject.serializer())
    }

    @Test
    fun `a refused session token is refreshed once and the call retried with the new one`() {
        store.token = "old"
        val r = call { store.token }
        assertTrue(r is ApiResult.Success)
        assertEquals("new", store.token)
        // Drains every recorded request in order: the refused call, the refresh sent with the old
        // bearer, then the retry with the new one.
        val paths = List(server.requestCount) { server.takeRequest() }
        assertEquals(listOf("/pos/shops/p1", "/api/auth/refresh", "/pos/shops/p1"), paths.map { it.url.encodedPath })
        assertEquals("Bearer old", paths[1].headers["Authorization"])
        assertEquals("Bearer new", paths[2].headers["Authorization"])
    }

    @Test
    fun `a refused refresh or a bearer that is not the session's leaves the 401 as it was`() {
        store.token = "old"
        refreshTo = null
        assertEquals(401, (call { store.token } as ApiResult.Error).code)
        assertEquals("old", store.token)
        // Two requests: the refused call and the refused refresh, with no retry, and the stored
        // token is left as it was.
        assertEquals(2, server.requestCount)

        // A station's or a leaving operator's bearer is not the session's: no refresh.
        refreshTo = "new"
        assertEquals(401, (call { "station-bearer" } as ApiResult.Error).code)
        // Only one more request is made, because a bearer that differs from the stored token never
        // triggers a refresh.
        assertEquals(3, server.requestCount)
        assertEquals("old", store.token)
    }
}
