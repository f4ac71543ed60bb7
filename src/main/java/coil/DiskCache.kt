package coil

import java.io.File
import java.security.MessageDigest

/**
 * Disk cache backing the remote-fetch path in [ImageLoader].
 *
 * URLs are hashed (SHA-1) into stable filenames in [directory], so fetched images persist
 * across restarts. Reads go through [MemoryCache] first; this is the second tier below it.
 */
class DiskCache(val directory: File) {
    /** Stable file path for [url]'s cached bytes. */
    fun fileFor(url: String): File {
        // The same URL always maps to the same 40-hex-character name, e.g. 20 digest bytes as
        // "%02x" each.
        val digest = MessageDigest.getInstance("SHA-1").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(directory, name)
    }

    /** Drops every cached file. */
    fun clear() {
        // listFiles returns null when the directory is missing, which makes this a no-op.
        directory.listFiles()?.forEach { it.delete() }
    }
}
