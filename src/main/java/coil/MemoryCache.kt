package coil

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Bounded LRU cache of decoded images, keyed by request key.
 *
 * Mirrors Coil's `MemoryCache`: holds decoded [ImageBitmap]s so a later request for the
 * same data skips decode + network. Evicts the eldest entry once [max] is exceeded.
 * All access is synchronized.
 */
class MemoryCache(private val max: Int) {
    /**
     * The true access-order flag makes get() refresh recency, so eviction drops the least recently
     * used entry.
     */
    private val map = object : LinkedHashMap<String, ImageBitmap>(64, 0.75f, true) {
        // Runs after each insert, keeping size at most max by removing one eldest entry.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>?): Boolean =
            size > max
    }

    @Synchronized fun get(key: String): ImageBitmap? = map[key]
    @Synchronized fun set(key: String, value: ImageBitmap) { map[key] = value }
    /** Drops every entry. */
    @Synchronized fun clear() = map.clear()
}
