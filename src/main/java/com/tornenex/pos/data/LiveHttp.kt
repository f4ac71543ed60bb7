package com.tornenex.pos.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The HTTP client of the realtime socket: it connects like the API client but never times a read
 * out, since the socket stays open and quiet between nudges; the app's own ping keeps it alive.
 */
internal fun liveHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS)
    .readTimeout(0, TimeUnit.MILLISECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .build()
