/*
 * Wraps the relay endpoints in suspend calls over one shared OkHttp client. Every public call
 * builds its path from URL-encoded segments and goes through call. call runs on the IO dispatcher,
 * adds the display key when one is given, and turns any exception into a Reply with code 0 and the
 * exception's message. Callers read the Reply: ok for 2xx, obj for the parsed body, revoked for a
 * key the server has dropped, and detail for the reason a call failed.
 */
package sa.zentatro.aloke.pos.desktop.station

import com.tornenex.pos.Constants
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The print station's client of the server's relay, under [Constants.API_BASE]:
 *
 * - POST /print-station/codes — mint a pairing code `{code}`.
 * - GET  /print-station/codes/{code} — `{kiosk_id, display_key}` once paired; 404 when the code is gone.
 * - GET  /print-station/{kiosk}/alive — `{alive}`.
 * - GET/PUT /print-station/{kiosk}/state — the relay settings.
 * - GET  /print-station/{kiosk}/jobs — `{jobs:[{id, target, printer?}], reason, printing_by, standby}`.
 * - POST /print-station/{kiosk}/jobs/{job}/claim | done | failed `{error}`.
 * - GET  /print-station/{kiosk}/jobs/{job}/bytes?target= and /print-station/{kiosk}/test-page?target= — ESC/POS bytes.
 *
 * Calls after pairing carry the station's key in `X-Display-Key`. No call throws: a transport
 * failure comes back as code 0.
 */
object StationApi {
    /**
     * callTimeout limits the whole call, from connecting to reading the body, so a stalled server
     * ends as code 0 after 30 seconds.
     */
    private val http = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
    private val json = Json { ignoreUnknownKeys = true }
    private val media = "application/json; charset=utf-8".toMediaType()

    /** One answer: [code] is the HTTP status, or 0 when the server was not reached. */
    class Reply(
        val code: Int,
        val body: ByteArray,
        private val headers: Map<String, String> = emptyMap(),
        private val why: String? = null,
    ) {
        // A transport failure has code 0 and is never ok.
        val ok: Boolean get() = code in 200..299

        /** The body as a JSON object, or null when it is not one. */
        fun obj(): JsonObject? = runCatching { json.parseToJsonElement(body.decodeToString()) as? JsonObject }.getOrNull()

        /** The server no longer knows this station's key. */
        val revoked: Boolean
            get() = headers["x-device-revoked"] == "1" || (ok && (obj()?.get("revoked") as? JsonPrimitive)?.booleanOrNull == true)

        /** Why the call failed: the transport's reason, the server's `detail`, else "HTTP code". */
        val detail: String
            get() = why ?: (obj()?.get("detail") as? JsonPrimitive)?.content ?: "HTTP $code"
    }

    /**
     * POST is sent with an empty JSON body rather than null, because OkHttp rejects a POST that
     * has no request body.
     */
    suspend fun mint(): Reply = call("POST", "/print-station/codes", "")

    suspend fun poll(code: String): Reply = call("GET", "/print-station/codes/${seg(code)}")

    suspend fun alive(kiosk: String): Reply = call("GET", "/print-station/${seg(kiosk)}/alive")

    /**
     * Unlike alive and poll, state and every later call send the station's key.
     */
    suspend fun state(kiosk: String, key: String): Reply = call("GET", "/print-station/${seg(kiosk)}/state", key = key)

    /**
     * The body is sent as the JsonObject's JSON text, such as the object built by
     * StationRelay.body.
     */
    suspend fun save(kiosk: String, key: String, body: JsonObject): Reply =
        call("PUT", "/print-station/${seg(kiosk)}/state", body.toString(), key)

    suspend fun jobs(kiosk: String, key: String): Reply = call("GET", "/print-station/${seg(kiosk)}/jobs", key = key)

    suspend fun claim(kiosk: String, key: String, job: String): Reply = call("POST", job(kiosk, job, "claim"), "", key)

    suspend fun bytes(kiosk: String, key: String, job: String, target: String): Reply =
        call("GET", job(kiosk, job, "bytes") + "?target=" + seg(target), key = key)

    suspend fun done(kiosk: String, key: String, job: String): Reply = call("POST", job(kiosk, job, "done"), "", key)

    /**
     * The reason is cut to 300 characters, so a 500-character exception message is sent as its
     * first 300.
     */
    suspend fun failed(kiosk: String, key: String, job: String, why: String): Reply =
        call("POST", job(kiosk, job, "failed"), JsonObject(mapOf("error" to JsonPrimitive(why.take(300)))).toString(), key)

    suspend fun testPage(kiosk: String, key: String, target: String): Reply =
        call("GET", "/print-station/${seg(kiosk)}/test-page?target=" + seg(target), key = key)

    /**
     * Both kiosk and job are encoded, so a job named a/b becomes a%2Fb and stays one segment.
     */
    private fun job(kiosk: String, job: String, verb: String) = "/print-station/${seg(kiosk)}/jobs/${seg(job)}/$verb"

    /**
     * URLEncoder escapes /, ?, & and #, so a value cannot add path segments or query parts.
     */
    private fun seg(s: String): String = URLEncoder.encode(s, Charsets.UTF_8)

    /**
     * A null body means no request body, as for GET. A null key means no X-Display-Key header.
     */
    private suspend fun call(method: String, path: String, body: String? = null, key: String? = null): Reply =
        withContext(Dispatchers.IO) {
            // Errors from building the request, from the network and from reading the body all end
            // in the catch below.
            try {
                val request = Request.Builder()
                    .url(Constants.API_BASE + path)
                    .header("Accept", "application/json")
                    .apply { if (key != null) header("X-Display-Key", key) }
                    .method(method, body?.toRequestBody(media))
                    .build()
                // use closes the response once the body is read. Header names are lowercased so
                // revoked can find x-device-revoked in any case, and for a repeated header
                // associate keeps the last value.
                http.newCall(request).execute().use { r ->
                    Reply(r.code, r.body.bytes(), r.headers.associate { (k, v) -> k.lowercase() to v })
                }
            } catch (e: Exception) {
                // An exception with a null message is reported by its simple class name.
                Reply(0, ByteArray(0), why = e.message ?: e.javaClass.simpleName)
            }
        }
}
