package com.tornenex.pos.data

import com.tornenex.pos.offline.TempKitchenLine
import com.tornenex.pos.util.LineWords
import com.tornenex.pos.util.ScanRouter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put

/**
 * The shaping rules of the till↔display link, as **pure** functions.
 * Every JSON shape the protocol puts on the wire is decided here, so
 * it is reachable from plain JVM tests.
 *
 * The address grammar ([manualAddress]) lives here too.
 */
object TillLinkRules {

    /**
     * Parse a typed `host[:port]` address. Pure and forgiving about
     * shape, strict about ranges: the host must pass the private-range
     * guard, the port must be in 1024..65535. The port suffix is
     * optional — omitting it means port 47831.
     */
    fun manualAddress(raw: String): Pair<String, Int>? {
        // The input is split on every colon, so an IPv6 literal or anything with two colons is
        // rejected by the size check.
        val parts = raw.trim().split(":")
        if (parts.size !in 1..2) return null
        val host = parts[0]
        if (!LocalLink.isPrivate(host)) return null
        // With no colon, the default port 47831 is used. An empty port after a colon ("host:")
        // fails toIntOrNull and returns null.
        if (parts.size == 1) return Pair(host, 47831)
        val port = parts[1].toIntOrNull() ?: return null
        // Ports below 1024 are refused, as well as anything above 65535.
        if (port !in 1024..65535) return null
        return Pair(host, port)
    }

    fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

    /**
     * Whole values print with no decimals (2.0 → "2"). Others print with three places (0.25 →
     * "0.250").
     */
    fun qty(value: Double): String =
        if (value == Math.rint(value)) value.toLong().toString() else String.format(Locale.US, "%.3f", value)

    /** A picked add-on: its Arabic and English names and its price. */
    data class Pick(val nameAr: String, val nameEn: String, val price: Double)

    /**
     * Options and add-ons as the customer reads them. The option row
     * gets whatever of the paid [unit] the add-ons leave over (never
     * below 0.00). Picks with the same Arabic name merge into one row
     * with a count and their summed price. Picks without an Arabic
     * name are skipped.
     */
    fun details(unit: Double, optionAr: String?, optionEn: String?, picks: List<Pick>): List<JsonObject> {
        val grouped = LinkedHashMap<String, Triple<String, Int, Double>>()
        var extras = 0.0
        for (p in picks) {
            if (p.nameAr.isEmpty()) continue
            extras += p.price
            val g = grouped[p.nameAr] ?: Triple(p.nameEn, 0, 0.0)
            // Keeps the English name of the first pick with this Arabic name. Later picks only add
            // to the count and the price.
            grouped[p.nameAr] = Triple(g.first, g.second + 1, g.third + p.price)
        }
        val rows = ArrayList<JsonObject>()
        if (!optionAr.isNullOrEmpty()) {
            rows.add(buildJsonObject {
                put("kind", "option")
                put("name_ar", optionAr)
                put("name_en", optionEn ?: "")
                put("count", 1)
                // The option row gets the remainder of the unit price. Example: unit 20.00 with
                // picks 3.00 and 2.00 gives 15.00. If the picks exceed the unit, the row shows
                // 0.00, so the rows can then sum to more than the unit.
                put("price", money(max(0.0, unit - extras)))
            })
        }
        grouped.forEach { (ar, g) ->
            rows.add(buildJsonObject {
                put("kind", "addon")
                put("name_ar", ar)
                put("name_en", g.first)
                put("count", g.second)
                put("price", money(g.third))
            })
        }
        return rows
    }

    fun basketLine(
        nameAr: String,
        nameEn: String?,
        qty: Double,
        unit: Double,
        discount: Double,
        optionAr: String?,
        optionEn: String?,
        picks: List<Pick>,
    ): JsonObject {
        // Modifiers are the option followed by the picks, in Arabic, with empty names dropped. The
        // details rows are sent only when at least one of these is present.
        val words = (listOfNotNull(optionAr?.takeIf { it.isNotEmpty() })
            + picks.map { it.nameAr }.filter { it.isNotEmpty() })
        return buildJsonObject {
            put("name_ar", nameAr)
            put("name_en", nameEn ?: "")
            put("qty", qty(qty))
            put("unit_price_gross", money(unit))
            // The discount comes off the line total, not off each unit. Example: 2 × 10.00 with
            // discount 5.00 gives 15.00. Nothing clamps the result, so a large discount yields a
            // negative total.
            put("total", money(unit * qty - discount))
            put("discount", money(discount))
            put("voided", false)
            if (words.isNotEmpty()) {
                put("modifiers", JsonArray(words.map { JsonPrimitive(it) }))
                put("details", JsonArray(details(unit, optionAr, optionEn, picks)))
            }
        }
    }

    fun basket(
        id: String,
        lines: List<JsonObject>,
        total: Double,
        nowMs: Long = System.currentTimeMillis(),
    ): JsonObject? {
        // An empty basket gives null rather than an object with no lines.
        if (lines.isEmpty()) return null
        return buildJsonObject {
            put("id", id)
            put("status", "open")
            put("currency", "SAR")
            put("total", money(total))
            put("updated_at", iso(nowMs))
            put("lines", JsonArray(lines))
        }
    }

    /** The station a line targets: its own station ("_none" = no station),
     *  else the first station serving its menu [section]. */
    fun station(own: String?, section: String?, stations: List<KitchenStation>): String {
        val t = own?.trim().orEmpty()
        // "_none" is an explicit opt-out and wins over the section lookup. An empty result means
        // no station.
        if (t == "_none") return ""
        if (t.isNotEmpty()) return t
        if (section.isNullOrEmpty()) return ""
        // The first station in list order wins when several serve the same section.
        return stations.firstOrNull { section in it.menuSections }?.key ?: ""
    }

    private fun words(e: JsonElement?): String? = (e as? JsonPrimitive)?.contentOrNull

    /**
     * Pure line shaping: one wire `ticketLines` row per JSON object in
     * [lines]; other elements are skipped.
     *
     * [lang] + [single] are passed on to [lineWords].
     */
    fun ticketLines(lines: List<JsonElement>, lang: String = "ar", single: Boolean = false): List<JsonObject> =
        lines.mapNotNull { element ->
            val line = element as? JsonObject ?: return@mapNotNull null
            // "name" is preferred over "name_ar". A dash is shown when neither is a string.
            val name = words(line["name"]) ?: words(line["name_ar"]) ?: "—"
            val option = words(line["menu_option"]) ?: words(line["option"]) ?: ""
            val mods = line["modifiers"] as? JsonArray ?: JsonArray(emptyList())
            // A modifier is either a bare string or an object carrying "name_ar" or "name".
            // Anything else is dropped.
            val modifiers = mods.mapNotNull { m ->
                words(m) ?: ((m as? JsonObject)?.let { words(it["name_ar"]) ?: words(it["name"]) })
            }
            // Bilingual names of the dish and its option come from the
            // line's `names` object.
            val names = line["names"] as? JsonObject
            val said = lineWords(
                dish = name,
                name = wordMap(names?.get("name")),
                optionAr = option,
                option = wordMap(names?.get("option")),
                // A modifier's English name sits flat on its object;
                // other languages come from its "i18n" pack.
                picks = (line["modifiers"] as? JsonArray).orEmpty().mapNotNull { m ->
                    val o = m as? JsonObject ?: return@mapNotNull null
                    val ar = words(o["name_ar"]) ?: words(o["name"]) ?: return@mapNotNull null
                    ar to flatNames(en = words(o["name_en"]), i18n = o["i18n"])
                },
                lang = lang,
                single = single,
            )
            buildJsonObject {
                // The option is appended only when the name does not already contain it, which
                // avoids "X — Y — Y".
                put("name", if (option.isNotEmpty() && !name.contains(option)) "$name — $option" else name)
                // Fractional quantities (weights) round up to a whole count.
                put("qty", ceil((line["qty"] as? JsonPrimitive)?.doubleOrNull ?: 1.0).toInt())
                put("note", words(line["note"]) ?: "")
                if (modifiers.isNotEmpty()) put("modifiers", JsonArray(modifiers.map { JsonPrimitive(it) }))
                if (option.isNotEmpty()) put("option", option)
                if (said != null) put("words", said)
            }
        }

    /** A lang-keyed map of a multi-lang JSON object. Missing or empty
     *  spellings are skipped. */
    private fun wordMap(el: JsonElement?): Map<String, String> {
        val obj = el as? JsonObject ?: return emptyMap()
        return obj.mapNotNull { (code, v) -> words(v)?.takeIf { it.isNotEmpty() }?.let { code to it } }.toMap()
    }

    /** A modifier's English + localized names as ONE map (a non-blank
     *  [en] wins over the localized "en"). */
    fun flatNames(en: String?, i18n: JsonElement?): Map<String, String> =
        buildMap {
            putAll(LineWords.flat(i18n))
            // Applied after the i18n pack, so a non-blank flat English name overwrites the pack's
            // "en".
            if (!en.isNullOrBlank()) put("en", en)
        }

    /**
     * Turn a line's named parts into wire words — or null when nothing
     * was named in any language.
     */
    fun lineWords(
        dish: String,
        name: Map<String, String>,
        optionAr: String,
        option: Map<String, String>,
        picks: List<Pair<String, Map<String, String>>>,
        lang: String,
        single: Boolean,
    ): JsonObject? {
        // Null means no language table was filled anywhere. An Arabic dish name alone never makes
        // a words object, because [dish] and [optionAr] are not checked here.
        if (name.isEmpty() && option.isEmpty() && picks.all { it.second.isEmpty() }) return null
        // Picks of one Arabic spelling merge into one row with a count;
        // the first pick's names are kept.
        val merged = LinkedHashMap<String, Pair<Int, Map<String, String>>>()
        for ((ar, names) in picks) if (ar.isNotEmpty())
            // The first pick seen for a spelling keeps its names and later ones only bump the
            // count. Insertion order is kept, so rows follow the order of first appearance.
            merged[ar]?.let { (c, n) -> merged[ar] = c + 1 to n } ?: run { merged[ar] = 1 to names }

        /** A translation table as wire words. */
        fun table(m: Map<String, String>): JsonObject =
            JsonObject(m.mapValues { (_, v) -> JsonPrimitive(v) })

        return buildJsonObject {
            put("dish", dish)
            put("name", table(name))
            put("option_ar", optionAr)
            put("option", table(option))
            put("picks", JsonArray(merged.map { (ar, t) ->
                buildJsonObject {
                    put("ar", ar)
                    put("count", t.first)
                    put("names", table(t.second))
                }
            }))
            // Arabic is the default; only another language is stated.
            if (lang.isNotEmpty() && lang != "ar") put("lang", lang)
            if (single) put("single", true)
        }
    }

    /** One kitchen ticket as the screen reads it. */
    fun ticket(
        t: KitchenTicket,
        code: String,
        stations: List<KitchenStation>,
        lang: String = "ar",
        single: Boolean = false,
    ): JsonObject {
        val station = stations.firstOrNull { it.key == t.station }
        return buildJsonObject {
            put("id", t.id)
            put("order_id", t.orderId)
            put("station", t.station)
            put("ticket_no", t.ticketNo)
            put("status", t.status)
            put("sent_at", t.sentAt ?: "")
            // The age is always sent as 0 from here.
            put("age_s", 0)
            put("order_code", code)
            put("lines", JsonArray(ticketLines(t.lines, lang, single)))
            if (station != null) {
                put("station_name", station.nameAr)
                put("station_name_en", station.nameEn ?: "")
            }
        }
    }

    /**
     * Tickets the till builds ITSELF for a sale: one ticket per station
     * the lines route to, numbered in order. The `id` is namespaced
     * (`lan-…`) so it stays apart from the server's tickets.
     */
    fun offlineTickets(
        receipt: String,
        code: String,
        lines: List<TempKitchenLine>,
        stations: List<KitchenStation>,
        lang: String = "ar",
        single: Boolean = false,
        nowMs: Long = System.currentTimeMillis(),
    ): List<JsonObject> =
        lines.groupBy { it.station }.entries.mapIndexed { i, (key, group) ->
            val station = stations.firstOrNull { it.key == key }
            buildJsonObject {
                put("id", "lan-$receipt-$i")
                put("order_id", "lan-$receipt")
                put("station", key)
                put("ticket_no", i + 1)
                put("status", "new")
                put("sent_at", iso(nowMs))
                put("age_s", 0)
                put("order_code", code)
                put("lines", JsonArray(group.map { l ->
                    buildJsonObject {
                        put("name", if (l.option.isEmpty()) l.name else "${l.name} — ${l.option}")
                        // Fractional quantities round up to whole counts, the same as in
                        // [ticketLines].
                        put("qty", ceil(l.qty).toInt())
                        put("note", l.note)
                        if (l.mods.isNotEmpty()) put("modifiers", JsonArray(l.mods.map { JsonPrimitive(it) }))
                        if (l.option.isNotEmpty()) put("option", l.option)
                        // The same word table [ticketLines] builds; a
                        // dish without its own spelling falls back to
                        // the line name.
                        l.words?.let { w ->
                            val said = lineWords(
                                dish = w.dish.ifEmpty { l.name },
                                name = w.name,
                                optionAr = l.option,
                                option = w.option,
                                picks = w.picks.map { it.ar to it.names },
                                lang = lang,
                                single = single,
                            )
                            if (said != null) put("words", said)
                        }
                    }
                }))
                if (station != null) {
                    put("station_name", station.nameAr)
                    put("station_name_en", station.nameEn ?: "")
                }
            }
        }

    /**
     * Is [ack] a customer screen of this till? Its role must be
     * cashier or combo, and it must face [till] or no till at all.
     */
    fun isOurCustomerScreen(ack: JsonObject, till: String): Boolean {
        val role = words(ack["role"]).orEmpty()
        // Any other role, including a missing one, is not a customer screen.
        if (role != "cashier" && role != "combo") return false
        val faces = words(ack["till"]).orEmpty()
        // A screen that names no till is counted as facing every till.
        return faces.isEmpty() || faces == till
    }

    /**
     * Which code did a screen's scanner read for [id]? Only a code that
     * routes as a loyalty card is returned; anything else is ignored.
     */
    fun scannedCode(acks: List<JsonObject>, id: String): String? =
        acks.firstNotNullOfOrNull { ack ->
            val scanned = ack["scanned"] as? JsonObject ?: return@firstNotNullOfOrNull null
            if (words(scanned["id"]) != id) return@firstNotNullOfOrNull null
            val code = words(scanned["code"]).orEmpty().trim()
            // The first ack for [id] that holds a loyalty code wins. A matching ack with a
            // non-loyalty code is passed over, and the search goes on to later acks.
            code.takeIf { ScanRouter.route(it) is ScanRouter.Lane.Loyalty }
        }

    /** Did every [wanted] screen among this till's customer screens
     *  ([isOurCustomerScreen]) acknowledge? No acks at all is never
     *  coverage. */
    fun everyScreenHeard(wanted: List<String>, acks: List<JsonObject>, till: String): Boolean {
        val heard = acks.filter { isOurCustomerScreen(it, till) }
            .mapNotNull { words(it["from"]) }.toSet()
        // An empty [wanted] list is covered only if at least one of our screens was heard.
        return heard.isNotEmpty() && wanted.all { it in heard }
    }

    /** The link to show for [kind]. A join link is built from the join
     *  base and stamped with the join code of [accountId] when one is
     *  known. */
    fun showUrl(answer: TillLinkAnswer, kind: String, accountId: String?): String {
        val base = answer.links[kind].orEmpty()
        // Non-join kinds, or a join with no base or no codes, get the plain link. A missing or
        // blank [accountId], or one without a code, still rebuilds from joinBase, and [withCode]
        // then returns that base unchanged.
        if (kind != "join" || answer.joinBase.isBlank() || answer.joinCodes.isEmpty()) return base
        val code = accountId?.takeIf { it.isNotBlank() }?.let { answer.joinCodes[it] }
        return withCode(answer.joinBase, code, "screen")
    }

    /** Stamp [code] onto a join URL as the `by` query param, plus [via]
     *  as `via` when it is "screen" or "till". Existing `by` / `via`
     *  params are replaced; every other param and the fragment are kept. */
    fun withCode(url: String, code: String?, via: String?): String {
        // Without a code nothing is stamped, so a stale `by` or `via` already in the url survives
        // as is.
        if (url.isBlank() || code.isNullOrBlank()) return url
        val hashAt = url.indexOf('#')
        val fragment = if (hashAt >= 0) url.substring(hashAt) else ""
        val noFrag = if (hashAt >= 0) url.substring(0, hashAt) else url
        val qAt = noFrag.indexOf('?')
        val base = if (qAt >= 0) noFrag.substring(0, qAt) else noFrag
        val kept = if (qAt >= 0) noFrag.substring(qAt + 1).split('&')
            .filter { it.isNotEmpty() && it.substringBefore('=') !in setOf("by", "via") } else emptyList()
        // Percent-encodes the values stamped on; kept params pass through exactly as they came in,
        // already encoded or not.
        val enc: (String) -> String = FormUrlEncoder
        val stamp = buildList {
            add("by=" + enc(code))
            if (via != null && via != "link" && via in setOf("screen", "till")) add("via=" + enc(via))
        }
        // Always emits a `?`, because `by` is always stamped by this point. Example:
        // "h/j?a=1&by=x#f" with code "y" and via "till" gives "h/j?a=1&by=y&via=till#f".
        return base + "?" + (kept + stamp).joinToString("&") + fragment
    }

    private fun iso(ms: Long): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Times
        // are rendered in UTC to whole seconds, with milliseconds dropped.
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        f.timeZone = TimeZone.getTimeZone("UTC")
        return f.format(Date(ms))
    }
}
