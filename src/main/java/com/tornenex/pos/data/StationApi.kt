package com.tornenex.pos.data

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Station device plumbing only: register the Station, read who is signed in
 * on it, sign someone in, release them.
 *
 * Endpoints:
 *
 * - POST /stations (registers this device; the response carries the Station
 *   credential).
 * - GET  /stations/me
 * - POST /stations/me/sign-in { operator_key, pin }
 * - POST /stations/me/release { operator_key, pin }
 */
class StationApi(
    private val base: String,
    private val clientId: String,
    private val http: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(SessionRefresher.interceptor)
        .callTimeout(30, TimeUnit.SECONDS)
        .build(),
) {
    /**
     * Unknown response fields are ignored, so the server can add fields without breaking decoding;
     * null properties are left out when encoding, and missing nullable fields decode as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val media = "application/json".toMediaType()

    /**
     * Register this physical Station as a Place-Station device, authenticated
     * with the given bearer. The response carries the Station credential.
     *
     * [pushToken] is the device's push token; like the other optional fields
     * it is only sent when it is not null or blank.
     */
    suspend fun register(
        placeId: String, app: String, label: String, bearer: String,
        pushToken: String? = null, deviceId: String? = null,
        posDeviceId: String? = null, platform: String? = null,
    ): StationResult<StationClaim> = call("/stations", buildMap {
        put("place_id", placeId)
        put("app", app)
        put("label", label)
        // Blank values are dropped like nulls, so an empty string never reaches the server as a
        // field.
        if (!pushToken.isNullOrBlank()) put("push_token", pushToken)
        if (!deviceId.isNullOrBlank()) put("device_id", deviceId)
        if (!posDeviceId.isNullOrBlank()) put("pos_device_id", posDeviceId)
        if (!platform.isNullOrBlank()) put("platform", platform)
    }, StationClaim.serializer()) { builder ->
        builder.header("Authorization", "Bearer $bearer")
    }

    /** GET /stations/me — the roster read. */
    suspend fun roster(c: StationCredential): StationResult<StationRoster> =
        call("/stations/me", null, StationRoster.serializer()) { it.station(c) }

    /**
     * The POS picking this Station as the device's paired peripheral:
     * authenticated with the operator's bearer rather than the Station
     * credential, so the caller passes the Place's bearer and place id
     * explicitly.
     */
    suspend fun chooseThisDevice(
        placeId: String,
        app: String,
        deviceId: String,
        chosen: Boolean,
        label: String,
        bearer: String,
    ): StationResult<Unit> = withContext(Dispatchers.IO) {
        // The body is always a POST, unlike call(), which posts only when a map is given.
        val body = json.encodeToString(StationChooseResponse.serializer(), StationChooseResponse(chosen, label))
        val req = Request.Builder()
            .url("$base/place-stations/$placeId/paired-peripheral/choose")
            .header("Authorization", "Bearer $bearer")
            .header("X-Aloke-App", clientId)
            .header("X-Aloke-Device-Id", deviceId)
            .header("Accept", "application/json")
            .post(body.toRequestBody(media))
            .build()
        try {
            // use closes the response, and its body, on every path, including when decoding
            // throws.
            http.newCall(req).execute().use { res ->
                if (res.isSuccessful) StationResult.Ok(Unit)
                else {
                    // One entry per header name, with an empty string for a name that has no
                    // value.
                    val headers = res.headers.names().associateWith { res.headers[it] ?: "" }
                    // A body that is not JSON, not an object, or has no primitive "detail" yields
                    // null here, which becomes "" in the Refused result.
                    val detail = runCatching {
                        (json.parseToJsonElement(res.body?.string().orEmpty()) as? JsonObject)
                            ?.get("detail")?.let { (it as? JsonPrimitive)?.contentOrNull }
                    }.getOrNull()
                    StationResult.Refused(res.code, StationRefusal.of(headers), detail ?: "")
                }
            }
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate; letting it reach the catch-all below would
            // turn a cancelled call into Failed.
            throw e
        } catch (_: Exception) {
            // Any other exception, including I/O errors and timeouts, is reported as Failed rather
            // than thrown.
            StationResult.Failed(TransportWords.unreachable())
        }
    }

    /** POST /stations/me/sign-in. */
    suspend fun signIn(c: StationCredential, operatorKey: String, pin: String): StationResult<StationSignIn> =
        call("/stations/me/sign-in", mapOf("operator_key" to operatorKey, "pin" to pin), StationSignIn.serializer()) {
            it.station(c)
        }

    /**
     * POST /stations/me/release — verify-and-release with the operator key
     * and pin. The response body is discarded on success.
     */
    suspend fun release(c: StationCredential, operatorKey: String, pin: String): StationResult<Unit> =
        when (val r = call("/stations/me/release", mapOf("operator_key" to operatorKey, "pin" to pin), JsonObject.serializer()) {
            it.station(c)
        }) {
            is StationResult.Ok -> StationResult.Ok(Unit)
            is StationResult.Refused -> r
            is StationResult.Failed -> r
        }

    /**
     * Requests made with the Station credential carry it as two headers, not as a bearer.
     */
    private fun Request.Builder.station(c: StationCredential): Request.Builder =
        header("X-Station-Id", c.stationId).header("X-Station-Key", c.stationKey)

    /**
     * Shared request path: a null body sends a GET, a non-null map is posted as a flat JSON object
     * of strings. A non-2xx status becomes Refused, and a thrown exception becomes Failed.
     */
    private suspend fun <T> call(
        path: String,
        body: Map<String, String>?,
        serializer: KSerializer<T>,
        auth: (Request.Builder) -> Request.Builder,
    ): StationResult<T> = withContext(Dispatchers.IO) {
        // The try also covers building the request, so a malformed URL ends as Failed rather than
        // an exception.
        try {
            // auth runs before any body is attached, so it can only add headers or other builder
            // settings.
            val builder = auth(
                Request.Builder().url("$base$path").header("Accept", "application/json")
                    .header("X-Aloke-App", clientId),
            )
            if (body != null) {
                val mapSerializer = MapSerializer(String.serializer(), String.serializer())
                builder.post(json.encodeToString(mapSerializer, body).toRequestBody(media))
            }
            http.newCall(builder.build()).execute().use { res ->
                val text = res.body?.string().orEmpty()
                if (!res.isSuccessful) {
                    // Names are lowercased so StationRefusal.of can look them up regardless of the
                    // server's casing; if a name repeats, the last value wins.
                    val headers = (0 until res.headers.size).associate {
                        res.headers.name(it).lowercase() to res.headers.value(it)
                    }
                    val detail = runCatching {
                        (json.parseToJsonElement(text) as? JsonObject)
                            ?.get("detail")?.let { (it as? JsonPrimitive)?.contentOrNull }
                    }.getOrNull()
                    // The status code is kept alongside the parsed refusal, so callers can branch
                    // on either.
                    StationResult.Refused(res.code, StationRefusal.of(headers), detail ?: "")
                } else StationResult.Ok(json.decodeFromString(serializer, text.ifBlank { "{}" }))
            }
        } catch (e: CancellationException) {
            // Rethrown for the same reason as in chooseThisDevice: cancellation is not a transport
            // failure.
            throw e
        } catch (_: Exception) {
            StationResult.Failed(TransportWords.unreachable())
        }
    }
}
