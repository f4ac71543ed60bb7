package com.tornenex.pos.ui.kitchen

import com.tornenex.pos.data.apiJson
import com.tornenex.pos.util.LineWords
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules
import kotlin.math.max
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Pure board logic for the kitchen pass. Holds card formatting, the
 * forward-only next step, age tone thresholds, and the ticket-line
 * normalisation.
 */
object KitchenPassRules {

    /** Waiting this long turns the clock amber. */
    const val LATE_AFTER_S = 8 * 60

    /** Waiting this long turns the card red. */
    const val OVERDUE_AFTER_S = 15 * 60

    /** Forward-only next station; null when there is no further step. */
    fun next(after: String): String? = when (after) {
        "new", "queued" -> "preparing"
        "preparing" -> "ready"
        "ready" -> "served"
        else -> null
    }

    /** Live age: the server's snapshot plus the seconds since it was taken. */
    fun age(ticket: KitchenPassTicket, drift: Int): Int =
        max(0, ticket.ageS) + max(0, drift)

    /** m:ss — minutes unpadded (3:05, 16:40). */
    fun ageText(totalSeconds: Int): String {
        // Negative ages clamp to zero so the clock never shows a minus sign; 185 gives "3:05".
        val s = max(0, totalSeconds)
        return "${s / 60}:${(s % 60).toString().padStart(2, '0')}"
    }

    /**
     * OVERDUE is tested first because any age past 15 minutes is also past 8; swapping the
     * branches would never yield OVERDUE. For example, 900 s is OVERDUE, 480 s is LATE and 479 s
     * is CALM.
     */
    fun tone(totalSeconds: Int): KitchenAgeTone = when {
        totalSeconds >= OVERDUE_AFTER_S -> KitchenAgeTone.OVERDUE
        totalSeconds >= LATE_AFTER_S -> KitchenAgeTone.LATE
        else -> KitchenAgeTone.CALM
    }

    /** Whether the ticket has waited past the late threshold. */
    fun isLate(totalSeconds: Int): Boolean = totalSeconds >= LATE_AFTER_S

    /**
     * Normalise a menu-line order blob into display lines; lines without a
     * name are skipped.
     */
    fun lines(raw: List<JsonElement>, lang: String = "ar"): List<KitchenPassLine> =
        raw.mapIndexedNotNull { index, el ->
            val o = el as? JsonObject ?: return@mapIndexedNotNull null
            // The Arabic name wins, and the plain name is only the fallback.
            val base = text(o["name_ar"]).ifBlank { text(o["name"]) }
            // Skipped lines keep no slot, but index is the raw position, so indices can have gaps.
            if (base.isBlank()) return@mapIndexedNotNull null
            val names = o["names"]
            KitchenPassLine(
                index = index,
                qty = MenuFormat.qty(quantity(o["qty"])),
                name = LineWords.word(
                    lang,
                    base,
                    text(o["name_en"]),
                    LineWords.slot(names, "name"),
                ),
                note = text(o["note"]),
                seat = text(o["seat"]),
                modifiers = LineWords.repeatWords(
                    (o["modifiers"] as? JsonArray ?: emptyList<JsonElement>()).mapNotNull { m ->
                        val obj = m as? JsonObject
                        // text(m) on a JsonObject is empty, so an object modifier with no word
                        // from LineWords ends up blank and is dropped below.
                        val word = if (obj != null) {
                            LineWords.word(
                                lang,
                                text(obj["name_ar"]).ifBlank { text(obj["name"]) },
                                text(obj["name_en"]),
                                LineWords.flat(obj["i18n"]),
                            ) ?: text(m)
                        } else {
                            text(m)
                        }
                        word.ifBlank { null }
                    },
                ),
                option = text(o["menu_option"]).ifBlank { text(o["option"]) }
                    .takeIf { it.isNotEmpty() }?.let { opt ->
                        LineWords.word(
                            lang,
                            opt,
                            text(o["option_en"]),
                            LineWords.slot(names, "option"),
                        )
                    }.orEmpty(),
            )
        }

    /**
     * Only non-null primitives give text; JSON null, objects and arrays give "". Content is
     * trimmed, so whitespace-only reads as blank.
     */
    internal fun text(el: JsonElement?): String =
        (el as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.trim().orEmpty()

    /** Missing, unreadable or non-positive quantities count as one. */
    internal fun quantity(el: JsonElement?): Double =
        text(el).takeIf { it.isNotEmpty() }
            ?.let { TicketRules.normalizeDigits(it).toDoubleOrNull() }
            ?.takeIf { it > 0.0 } ?: 1.0

    /** Decode rows tolerantly — malformed rows are skipped, not fatal. */
    fun decode(rows: List<JsonElement>): List<KitchenPassTicket> = rows.mapNotNull {
        // Only serialization and argument errors are swallowed; any other exception still
        // propagates. Rows that decode without an id are filtered out afterwards.
        try {
            apiJson.decodeFromJsonElement(KitchenPassTicket.serializer(), it)
        } catch (e: SerializationException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }.filter { it.id.isNotEmpty() }
}
