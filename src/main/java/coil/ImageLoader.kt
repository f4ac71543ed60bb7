package coil

import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import coil.request.ImageRequest
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.skia.Image
import sa.zentatro.aloke.pos.desktop.Env

/**
 * Blocking image loader. Resolves an [ImageRequest] (raw bytes, a `File`, or a URL)
 * into an [ImageBitmap], caching decoded results in [MemoryCache].
 *
 * HTTP(S) loads go through OkHttp with a [DiskCache] so repeats hit disk, not network.
 */
class ImageLoader {
    /**
     * Holds at most 160 decoded bitmaps.
     */
    val memoryCache: MemoryCache? = MemoryCache(160)
    /**
     * The directory is created eagerly so later cache writes do not fail on a missing parent.
     */
    val diskCache: DiskCache? = DiskCache(java.io.File(Env.cacheDir(), "image_cache").apply { mkdirs() })
    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * An explicit memoryCacheKey wins; otherwise data's string form is used, so two byte arrays
     * hash to distinct identity strings.
     */
    fun keyOf(request: ImageRequest): String? =
        request.memoryCacheKey ?: request.data?.toString()

    /** Synchronous memory-cache probe. */
    fun cached(request: ImageRequest): ImageBitmap? = keyOf(request)?.let { memoryCache?.get(it) }

    /** Loads [request]'s image, returning a cached bitmap when available or decoding fresh. */
    fun load(request: ImageRequest): ImageBitmap? {
        // A request with neither key nor data loads nothing.
        val key = keyOf(request) ?: return null
        memoryCache?.get(key)?.let { return it }

        val bytes: ByteArray? = when (val data = request.data) {
            is ByteArray -> data
            is File -> runCatching { data.readBytes() }.getOrNull()
            is String, is Uri -> fetch(data.toString())
            else -> null
        }
        // Undecodable bytes yield null instead of throwing.
        val bitmap = bytes?.let { runCatching { Image.makeFromEncoded(it).toComposeImageBitmap() }.getOrNull() }
        // Failures are not cached, so a later call retries.
        if (bitmap != null) memoryCache?.set(key, bitmap)
        return bitmap
    }

    /** Fetches [url] bytes: `file:` from disk, `http(s):` via disk-cache then OkHttp. */
    private fun fetch(url: String): ByteArray? {
        if (url.startsWith("file:")) return runCatching { Uri.parse(url).toFile().readBytes() }.getOrNull()
        // Covers both http and https; other schemes are skipped.
        if (!url.startsWith("http")) return null

        val cacheFile = diskCache?.fileFor(url)
        // A zero-length file is treated as a miss and refetched.
        if (cacheFile != null && cacheFile.isFile && cacheFile.length() > 0) {
            return runCatching { cacheFile.readBytes() }.getOrNull()
        }
        val body = runCatching {
            http.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
                if (!resp.isSuccessful) return null
                resp.body?.bytes()
            }
        }.getOrNull()
        // A failed disk write is ignored; the fetched bytes are still returned.
        if (body != null && cacheFile != null) runCatching { cacheFile.writeBytes(body) }
        return body
    }
}
