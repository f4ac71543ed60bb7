/*
 * Wraps OkHttp for a single backend, with one method per HTTP verb. Each method builds a request
 * from base plus path, attaches headers, runs it on the IO dispatcher through execute, and returns
 * an ApiResult instead of throwing. Requests that never get a response become Error(-1). A 2xx
 * body that cannot be decoded becomes Error(-2), and any other status becomes Error(status) with a
 * message from the body's detail. The token and extraHeaders lambdas are called again for every
 * request, so new credentials apply without rebuilding the client.
 */
package com.tornenex.pos.data

import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Thin OkHttp + kotlinx.serialization client.
 *
 * Typed access is achieved by passing a concrete serializer to each call.
 * Auth and client identity headers are attached per request.
 */
class ApiClient(
    private val token: () -> String?,
    internal val base: String,
    private val extraHeaders: () -> Map<String, String> = NoExtraHeaders,
) {
    /**
     * One Json instance serves three jobs: encoding request bodies, decoding success bodies and
     * parsing error bodies in extractError.
     */
    private val json: Json = apiJson

    /**
     * OkHttp allows only 5 concurrent requests per host by default. This
     * client talks to one backend, so nearly all traffic is same-host — raise
     * the per-host cap to 16 so parallel reads actually run in parallel.
     */
    private val http = run {
        val d = okhttp3.Dispatcher()
        d.maxRequestsPerHost = 16
        // OkHttp runs application interceptors in the order they are added, so
        // SessionRefresher.interceptor sees each request before ReachabilityInterceptor does.
        OkHttpClient.Builder()
            .dispatcher(d)
            .addInterceptor(SessionRefresher.interceptor)
            .addInterceptor(ReachabilityInterceptor())
            // Timeouts 20s (connect) / 30s (read+write) — a call that can't
            // reach/complete in that window fails through the normal
            // unreachable/error path instead of hanging.
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    /**
     * URLEncoder applies form encoding, so "a b/c" becomes "a+b%2Fc": a space turns into "+", not
     * "%20".
     */
    internal fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")

    // ---- typed entry points ------------------------------------------
    internal suspend fun <Res> get(path: String, serializer: KSerializer<Res>): ApiResult<Res> =
        withContext(Dispatchers.IO) {
            // A bad URL from base plus path also throws and lands in the generic catch. Non-2xx
            // responses come back from execute as values, so only transport or build failures
            // reach that catch.
            try {
                val req = Request.Builder()
                    .url("$base$path")
                    .get()
                    .attachAuth()
                    .build()
                execute(req, serializer)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiResult.Error(-1, TransportWords.unreachable())
            }
        }

    internal suspend fun <Req, Res> post(
        path: String,
        body: Req,
        authed: Boolean,
        ser: KSerializer<Res>,
        reqSer: KSerializer<Req>,
    ): ApiResult<Res> = withContext(Dispatchers.IO) {
        try {
            // If encoding fails, nothing is sent, but the exception is caught below and also
            // surfaces as Error(-1).
            val payload = json.encodeToString(reqSer, body)
            val builder = Request.Builder()
                .url("$base$path")
                .post(payload.toRequestBody(jsonMedia))
            // With authed false, only the client identity headers are sent: no Authorization
            // header and no extraHeaders.
            if (authed) builder.attachAuth() else builder.attachClient()
            val req = builder.build()
            execute(req, ser)
        } catch (e: CancellationException) {
            // Structured concurrency: a cancelled coroutine must PROPAGATE, not
            // be reported as a server error.
            throw e
        } catch (e: Exception) {
            ApiResult.Error(-1, TransportWords.unreachable())
        }
    }

    /** POST with no body — convenience for trigger-only endpoints. */
    internal suspend fun <Res> postEmpty(path: String, serializer: KSerializer<Res>): ApiResult<Res> =
        withContext(Dispatchers.IO) {
            try {
                val req = Request.Builder()
                    .url("$base$path")
                    .post("".toRequestBody(jsonMedia))
                    .attachAuth()
                    .build()
                execute(req, serializer)
            } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResult.Error(-1, TransportWords.unreachable()) }
        }

    internal suspend fun <Req, Res> put(
        path: String,
        body: Req,
        ser: KSerializer<Res>,
        reqSer: KSerializer<Req>,
    ): ApiResult<Res> = withContext(Dispatchers.IO) {
        try {
            val payload = json.encodeToString(reqSer, body)
            val req = Request.Builder()
                .url("$base$path")
                .put(payload.toRequestBody(jsonMedia))
                .attachAuth()
                .build()
            execute(req, ser)
        } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResult.Error(-1, TransportWords.unreachable()) }
    }

    internal suspend fun <Req, Res> patch(
        path: String,
        body: Req,
        ser: KSerializer<Res>,
        reqSer: KSerializer<Req>,
    ): ApiResult<Res> = withContext(Dispatchers.IO) {
        try {
            val payload = json.encodeToString(reqSer, body)
            val req = Request.Builder()
                .url("$base$path")
                .patch(payload.toRequestBody(jsonMedia))
                .attachAuth()
                .build()
            execute(req, ser)
        } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResult.Error(-1, TransportWords.unreachable()) }
    }

    internal suspend fun <Res> delete(path: String, serializer: KSerializer<Res>): ApiResult<Res> =
        withContext(Dispatchers.IO) {
            try {
                val req = Request.Builder()
                    .url("$base$path")
                    .delete()
                    .attachAuth()
                    .build()
                execute(req, serializer)
            } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResult.Error(-1, TransportWords.unreachable()) }
        }

    // ---- reified forms: the serializers come from the type arguments ----
    internal suspend inline fun <reified Res> get(path: String): ApiResult<Res> = get(path, serializer<Res>())

    /**
     * serializer<T>() runs in the caller's inlined code, before the typed overload's try. A type
     * with no serializer therefore throws to the caller instead of becoming an ApiResult.
     */
    internal suspend inline fun <reified Req, reified Res> post(path: String, body: Req, authed: Boolean): ApiResult<Res> =
        post(path, body, authed, serializer<Res>(), serializer<Req>())

    internal suspend inline fun <reified Res> postEmpty(path: String): ApiResult<Res> = postEmpty(path, serializer<Res>())

    internal suspend inline fun <reified Req, reified Res> put(path: String, body: Req): ApiResult<Res> =
        put(path, body, serializer<Res>(), serializer<Req>())

    internal suspend inline fun <reified Res> delete(path: String): ApiResult<Res> = delete(path, serializer<Res>())

    /**
     * header() replaces any earlier value with the same name. Extra headers can therefore override
     * Authorization, and the identity headers set last override any extra header with the same
     * name. A null token sends no Authorization header.
     */
    internal fun Request.Builder.attachAuth(): Request.Builder {
        token()?.let { header("Authorization", "Bearer $it") }
        for ((k, v) in extraHeaders()) header(k, v)
        return attachClient()
    }

    /** Client identity headers: app, plus the device id when known, on every request. */
    private fun Request.Builder.attachClient(): Request.Builder {
        // Identity is set on authed and unauthed requests alike, because attachAuth ends by
        // calling this method.
        header(CLIENT_HEADER, CLIENT_ID)
        // Device id only when one is already known.
        StationDevice.known()?.let { header("X-Aloke-Device", it) }
        return this
    }

    /**
     * Names are lowercased, and put keeps the last value for a repeated name. For example, two
     * Set-Cookie headers leave only the second one in the map.
     */
    private fun headersOf(response: Response): Map<String, String> = buildMap {
        for (i in 0 until response.headers.size) put(response.headers.name(i).lowercase(), response.headers.value(i))
    }

    /**
     * The response body is read in full before the status is checked, and use closes the response
     * on every path. Transport exceptions are not caught here; they propagate to the calling verb
     * method's catch.
     */
    internal suspend fun <Res> execute(request: Request, serializer: KSerializer<Res>): ApiResult<Res> {
        return http.newCall(request).await().use { resp ->
            val bodyStr = resp.body?.string().orEmpty()
            // Any status outside 200–299 counts as an error, and its body goes to extractError for
            // a message.
            if (!resp.isSuccessful) {
                ApiResult.Error(
                    resp.code,
                    extractError(bodyStr, resp.code), headersOf(resp),
                )
            } else {
                // A 2xx response with an empty body cannot be decoded as JSON, so it also ends at
                // the -2 branch.
                try {
                    ApiResult.Success(
                        json.decodeFromString(serializer, bodyStr), resp.code, headersOf(resp),
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The -2 code separates "reached the server but could not read the reply" from
                    // the -1 transport case. Response headers are not kept here.
                    ApiResult.Error(-2, TransportWords.unreadable())
                }
            }
        }
    }

    /**
     * Examples: {"detail":"Out of stock"} gives "Out of stock". {"detail":[{"loc":1}]} gives that
     * array's JSON text. {"message":"x"} with status 409 gives "HTTP 409". An HTML page with
     * status 502 fails to parse and gives "HTTP 502". A JSON null detail is a JsonPrimitive, so it
     * yields the text "null".
     */
    private fun extractError(body: String, code: Int): String = try {
        // Prefer the body's `detail`: a primitive as its content, anything
        // else as raw JSON; fall back to the HTTP status.
        val obj = json.parseToJsonElement(body) as? JsonObject
        when (val detail = obj?.get("detail")) {
            is JsonPrimitive -> detail.content
            null -> "HTTP $code"
            else -> detail.toString()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) { "HTTP $code" }

    /**
     * POST multipart/form-data (e.g. an image upload). Decodes the JSON
     * response into [Res].
     */
    internal suspend fun <Res> postMultipart(
        path: String,
        fields: Map<String, String>,
        fileField: String,
        fileName: String,
        contentType: String,
        bytes: ByteArray,
        serializer: KSerializer<Res>,
    ): ApiResult<Res> = withContext(
        Dispatchers.IO,
        MultipartFilePost(fileField, fileName, bytes, contentType, this, path, serializer, fields),
    )
    // ---- byte fetch ----------------------------------------------------

    /** GET that returns the raw response body (for label PDF / preview). */
    internal suspend fun getBytes(path: String): ApiResult<ByteArray> = withContext(Dispatchers.IO) {
        // Nothing is decoded on success, so this path never returns -2. A missing body on success
        // gives an empty array.
        try {
            val req = Request.Builder().url("$base$path").get().attachAuth().build()
            http.newCall(req).await().use { resp ->
                if (!resp.isSuccessful) {
                    // The error body is read as text only so that extractError can pull a message
                    // from it.
                    val body = resp.body?.string().orEmpty()
                    ApiResult.Error(resp.code, extractError(body, resp.code), headersOf(resp))
                } else ApiResult.Success(resp.body?.bytes() ?: ByteArray(0), resp.code, headersOf(resp))
            }
        } catch (e: CancellationException) { throw e } catch (e: Exception) { ApiResult.Error(-1, TransportWords.unreachable()) }
    }
    /**
     * CLIENT_HEADER and CLIENT_ID are the identity pair that attachClient writes on every request.
     */
    private companion object {
        const val CLIENT_HEADER = "X-Aloke-App"
        const val PLATFORM = "pos-windows"  // api-review:client-identity:emit:pos-windows
        // api-review:client-identity:wire=X-Aloke-App
        // api-review:client-identity:value=pos-windows/{ver}/{code}
        val CLIENT_ID = "pos-windows/2.00/107"
    }
}
