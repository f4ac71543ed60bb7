/*
 * Keeps the print station's state as one immutable Saved snapshot. The snapshot is read from
 * station.json once, when the store is built, and falls back to defaults if the file is missing or
 * unreadable. Getters read the current snapshot directly. Every setter and mutator passes a copy
 * function to write, which swaps the snapshot and rewrites the whole file.
 */
package sa.zentatro.aloke.pos.desktop.station

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import sa.zentatro.aloke.pos.desktop.Env

/**
 * What the print station keeps across restarts, in `station.json` under [Env.home]: its pairing,
 * its language, whether autostart was offered, and the jobs sent to the printer whose
 * acknowledgement the server has not yet taken.
 */
class StationStore {
    private val file = File(Env.home(), "station.json")

    /**
     * Volatile so that getters on other threads see the snapshot that the synchronized write
     * stored last, without taking the lock.
     */
    @Volatile
    private var saved: Saved = runCatching { json.decodeFromString(Saved.serializer(), file.readText()) }.getOrDefault(Saved())

    val key: String? get() = saved.key
    val kioskId: String? get() = saved.kioskId

    var lang: String
        get() = saved.lang
        set(value) = write { it.copy(lang = value) }

    var autostartAsked: Boolean
        get() = saved.autostartAsked
        set(value) = write { it.copy(autostartAsked = value) }

    /**
     * Pairing empties the pending list, so jobs from an earlier pairing are never reported under
     * the new one.
     */
    fun pair(kioskId: String, key: String) = write { it.copy(kioskId = kioskId, key = key, pending = emptyList()) }

    /** Drops the pairing and its spool; the language and the autostart answer stay. */
    fun forget() = write { it.copy(kioskId = null, key = null, pending = emptyList()) }

    /** The jobs printed but not yet reported done. */
    fun pending(): List<String> = saved.pending

    /**
     * A job that is already pending leaves the list as it is, so the list holds no duplicates. For
     * example, pending [a] stays [a] after remember(a), though the file is still rewritten.
     */
    fun remember(job: String) = write { if (job in it.pending) it else it.copy(pending = it.pending + job) }

    fun settle(job: String) = write { it.copy(pending = it.pending - job) }

    /**
     * Changes run one at a time under this lock, so two concurrent remember calls both land
     * instead of one overwriting the other.
     */
    @Synchronized
    private fun write(change: (Saved) -> Saved) {
        saved = change(saved)
        // Written beside the file and moved over it, so a crash mid-write never leaves half a file.
        file.parentFile.mkdirs()
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(json.encodeToString(Saved.serializer(), saved))
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    @Serializable
    private data class Saved(
        @SerialName("kiosk_id") val kioskId: String? = null,
        val key: String? = null,
        val lang: String = "ar",
        @SerialName("autostart_asked") val autostartAsked: Boolean = false,
        val pending: List<String> = emptyList(),
    )

    private companion object {
        /**
         * Unknown keys in the file are skipped, so a file with extra fields still decodes rather
         * than falling back to defaults.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
