/*
 * Persists the till's open order drafts as one JSON list in a private SharedPreferences entry.
 * Every change reads the whole list, edits it in memory and writes it back, under the instance
 * lock. JournalReplay.plan then picks which entries to resend. It drops sent entries when unsent
 * is set, and drafts whose lines are all voided, treating a null voided as live. It sorts the rest
 * by their at value, oldest first.
 */
package com.tornenex.pos.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * The till's own record of the orders it has open, so an order that never reached the server
 * (or a till that stopped mid-order) can be offered again and sent later. An order leaves the
 * journal once it is issued or voided.
 */
class OrderJournal private constructor(private val prefs: SharedPreferences) {

    /** Every kept entry; an unreadable journal reads as empty. */
    @Synchronized
    fun all(): List<JournalEntry> = prefs.getString(KEY, null)
        ?.let { runCatching { apiJson.decodeFromString(LIST, it) }.getOrNull() }
        .orEmpty()

    /** Keep [entry], replacing the one kept for the same order. */
    @Synchronized
    fun record(entry: JournalEntry) {
        // The entry for the same order is removed and the new one appended, so the newest record
        // moves to the end of the stored list.
        save(all().filter { it.orderId != entry.orderId } + entry)
    }

    /** Drop the order [orderId] from the journal. */
    @Synchronized
    fun forget(orderId: String) {
        val kept = all()
        val left = kept.filter { it.orderId != orderId }
        // The write is skipped when nothing matched, so forgetting an unknown order never touches
        // storage.
        if (left.size != kept.size) save(left)
    }

    private fun save(entries: List<JournalEntry>) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following all() already sees the change.
        prefs.edit().putString(KEY, apiJson.encodeToString(LIST, entries)).apply()
    }

    companion object {
        private const val FILE = "order_journal"
        private const val KEY = "entries"
        private val LIST = ListSerializer(JournalEntry.serializer())

        @Volatile private var instance: OrderJournal? = null

        fun get(context: Context): OrderJournal = instance ?: synchronized(this) {
            // The application context is used, so the singleton never holds onto an Activity.
            instance ?: OrderJournal(
                context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE),
            ).also { instance = it }
        }
    }
}

/** One open order as the till last sent (or meant to send) it. */
@Serializable
data class JournalEntry(
    @SerialName("order_id") val orderId: String,
    @SerialName("place_id") val placeId: String,
    val draft: OrderDraft,
    /** When the entry was recorded (ms epoch). */
    val at: Long,
    /** Whether the server has taken this draft. */
    val sent: Boolean = false,
)

/** Which journal entries a replay sends, and in what order. */
object JournalReplay {
    /** The entries with lines still to sell, oldest first; [unsent] keeps only those the server has not taken. */
    fun plan(entries: List<JournalEntry>, unsent: Boolean = true): List<JournalEntry> =
        entries.filter { e -> !(unsent && e.sent) && e.draft.lines.any { it.voided != true } }.sortedBy { it.at }
}
