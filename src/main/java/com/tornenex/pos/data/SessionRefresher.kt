/*
 * Pairs an OkHttp interceptor with a synchronized refresh. On a 401, the interceptor takes the
 * bearer it sent and asks refreshed for a replacement. refreshed checks that bearer against the
 * stored token and either reuses the last exchange or posts to the refresh endpoint on a separate
 * client.
 */
package com.tornenex.pos.data

import com.tornenex.pos.Constants
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Keeps the signed-in session alive across a refused token. When a call made with the session's
 * own bearer comes back 401, the bearer is exchanged once through `POST {API}/auth/refresh`, the
 * new token is saved to the [TokenStore], and the call is sent again with it. Calls made with any
 * other bearer (a station's, a leaving operator's) are passed through untouched.
 */
object SessionRefresher {
    /** Where the session's bearer lives; [PosRepository] plugs its store in. */
    @Volatile
    internal var store: TokenStore? = null

    /** Its own client, without this interceptor, so a refused refresh cannot loop. */
    private val http = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()

    val interceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)
            if (response.code != 401) return response
            // A request with no Authorization header gets its 401 back as is. Otherwise the header
            // value minus "Bearer " is what is compared with the stored token.
            val sent = request.header("Authorization")?.removePrefix("Bearer ") ?: return response
            val fresh = refreshed(sent) ?: return response
            // The 401 response is closed before the retry, so its body does not keep the
            // connection held.
            response.close()
            return chain.proceed(request.newBuilder().header("Authorization", "Bearer $fresh").build())
        }
    }

    /** The last exchange made, old bearer to new, so calls refused together refresh once. */
    private var replaced: Pair<String, String>? = null

    /**
     * The bearer to retry with after [refused] was refused, or null when there is none: the
     * refused bearer is not the session's, or the server would not refresh it. When another call
     * already exchanged the same bearer, its result is returned without asking again.
     */
    @Synchronized
    internal fun refreshed(refused: String): String? {
        val s = store ?: return null
        val now = s.token ?: return null
        // Say calls A and B both sent bearer X and both got 401. A exchanges X for Y and records
        // (X, Y). B then finds the store at Y and gets Y back without a second request.
        replaced?.let { (old, new) -> if (old == refused && new == now) return now }
        if (now != refused) return null
        val req = Request.Builder()
            .url("${Constants.API_BASE}/auth/refresh")
            .header("Authorization", "Bearer $refused")
            .post("".toRequestBody())
            .build()
        val token = try {
            http.newCall(req).execute().use { r ->
                if (!r.isSuccessful) null
                else apiJson.decodeFromString(RefreshResponse.serializer(), r.body.string()).token
            }
        } catch (e: Exception) {
            // Any network or decode error is treated like a refusal: null is returned, and the
            // caller gets the original 401.
            null
        }
        return token?.takeIf { it.isNotBlank() }?.also {
            s.token = it
            replaced = refused to it
        }
    }
}
