package com.tornenex.pos.ui.shift

import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.pickLang
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A structured view plan for one shift report, built purely from its
 * `payload`. Every figure comes from the payload's numbers; nothing is
 * computed or invented here.
 *
 * Keys without a label in [ReportLabels] are not shown.
 */
data class ReportPlan(
    val headline: List<ReportLine>,
    val groups: List<ReportGroup>,
    val lists: List<ReportListBlock>,
    val source: ReportSource?,
    /** Plain-language notes from the payload's `notes: [{en, ar}]`, in the
     *  report language. Blank entries are dropped. */
    val notes: List<String> = emptyList(),
) {
    /**
     * Notes and source are left out on purpose: a plan holding only those still counts as empty.
     */
    val isEmpty: Boolean get() = headline.isEmpty() && groups.isEmpty() && lists.isEmpty()

    companion object {
        fun build(
            payload: JsonObject,
            labels: Map<String, String>,
            arabic: Boolean,
            unnamed: String,
        ): ReportPlan {
            val headline = mutableListOf<ReportLine>()
            val groups = mutableListOf<ReportGroup>()
            val lists = mutableListOf<ReportListBlock>()
            for (key in ReportLabels.ordered(payload.keys)) {
                if (key in ReportLabels.SKIPPED) continue
                val value = payload[key] ?: continue
                val label = ReportLabels.name(key, labels) ?: continue // unknown family
                // The figure check runs first, so any key that ReportShape treats as a figure is
                // shown as a number even if its JSON type would fit another branch.
                val fig = ReportShape.figure(key, value, false)
                when {
                    fig != null -> headline += ReportLine(key, label, ReportCell.Fig(fig))
                    value is JsonArray -> lists += itemList(key, label, value, labels, arabic, unnamed)
                    value is JsonObject -> {
                        // A group may still hold arrays of items — surface
                        // them as their own list below the group box.
                        val nested = LinkedHashMap<String, JsonElement>()
                        for (childKey in ReportLabels.ordered(value.keys)) {
                            val childValue = value[childKey] ?: continue
                            // The skip check follows the lookup here but precedes it at the top
                            // level; both orders drop the same keys.
                            if (childKey in ReportLabels.SKIPPED) continue
                            if (childValue is JsonArray) {
                                val childLabel = ReportLabels.name(childKey, labels) ?: continue
                                // Nested arrays are keyed "parent.child" and appended to the
                                // top-level lists, so they never appear inside the group box built
                                // below.
                                lists += itemList("$key.$childKey", childLabel, childValue, labels, arabic, unnamed)
                            } else {
                                nested[childKey] = childValue
                            }
                        }
                        // A group is added even when every child was an array or skipped, giving a
                        // group with no lines.
                        groups += buildGroup(
                            key, label, JsonObject(nested), key in ReportLabels.COUNTING_CONTAINERS, labels,
                        )
                    }
                    value is JsonPrimitive && value.isString ->
                        headline += ReportLine(key, label, ReportCell.Sentence(value.content))
                    // A number that is not a figure and does not read as a boolean is dropped
                    // silently.
                    value is JsonPrimitive && value !is JsonNull -> {
                        // Only a value that reads as a boolean becomes a flag
                        // cell; anything else is dropped.
                        val flag = value.boolOrNull()
                        if (flag != null) headline += ReportLine(key, label, ReportCell.Flag(flag))
                    }
                    // nulls (no branch left) are dropped — nothing to report
                }
            }
            return ReportPlan(headline, groups, lists, source(payload["provenance"], arabic), notes(payload["notes"], arabic))
        }

        /** The payload's `notes: [{en, ar}]` in the report language; blank
         *  entries dropped. */
        internal fun notes(raw: JsonElement?, arabic: Boolean): List<String> =
            (raw as? JsonArray)?.mapNotNull { element ->
                val note = element as? JsonObject ?: return@mapNotNull null
                // Blank notes are dropped, including one whose chosen language is empty.
                pickLang(arabic, string(note, "ar"), string(note, "en")).takeIf { it.isNotBlank() }
            }.orEmpty()

        private fun buildGroup(
            key: String,
            title: String,
            obj: JsonObject,
            plain: Boolean,
            labels: Map<String, String>,
        ): ReportGroup {
            val lines = mutableListOf<ReportLine>()
            val subs = mutableListOf<ReportGroup>()
            for (childKey in ReportLabels.ordered(obj.keys)) {
                val value = obj[childKey] ?: continue
                if (childKey in ReportLabels.SKIPPED) continue
                val lineKey = "$key.$childKey"
                val label = ReportLabels.name(childKey, labels) ?: continue
                val fig = ReportShape.figure(childKey, value, plain)
                when {
                    fig != null -> lines += ReportLine(lineKey, label, ReportCell.Fig(fig))
                    // Arrays inside a group are not handled here; the top-level pass has already
                    // moved them out, and any deeper ones are dropped.
                    value is JsonObject ->
                        subs += buildGroup(lineKey, label, value, plain || childKey in ReportLabels.COUNTING_CONTAINERS, labels)
                    value is JsonPrimitive && value.isString ->
                        lines += ReportLine(lineKey, label, ReportCell.Sentence(value.content))
                    value is JsonPrimitive && value !is JsonNull -> {
                        val flag = value.boolOrNull()
                        if (flag != null) lines += ReportLine(lineKey, label, ReportCell.Flag(flag))
                    }
                }
            }
            return ReportGroup(key, title, lines, subs)
        }

        private fun itemList(
            key: String,
            title: String,
            array: JsonArray,
            labels: Map<String, String>,
            arabic: Boolean,
            unnamed: String,
        ): ReportListBlock {
            val namingKeys = ReportLabels.NAMING_KEYS.toSet()
            val identityKeys = ReportLabels.IDENTITY_KEYS.toSet()
            val items = array.mapIndexedNotNull { index, element ->
                val itemPath = "$key.$index"
                if (element !is JsonObject) {
                    // Plain values become bare rows: strings as they are,
                    // numbers as quantities; anything else is skipped.
                    val flat = when {
                        element !is JsonPrimitive -> null
                        element.isString -> element.content
                        else -> element.numberOrNull()?.let { MenuFormat.qty(it) }
                    }
                    // A null, a non-numeric non-string primitive, or a nested array yields no row,
                    // so the item is dropped from the list.
                    return@mapIndexedNotNull flat?.let { ReportItem(itemPath, it, null, emptyList()) }
                }
                val facts = mutableListOf<ReportLine>()
                val idPieces = mutableListOf<String>()
                for (childKey in ReportLabels.ordered(element.keys)) {
                    val value = element[childKey] ?: continue
                    // Identity keys never become facts or id pieces; they are only read back as a
                    // fallback name.
                    if (childKey in identityKeys) continue
                    val fig = ReportShape.figure(childKey, value, false)
                    when {
                        fig != null ->
                            ReportLabels.name(childKey, labels)?.let {
                                facts += ReportLine("$key.$index.$childKey", it, ReportCell.Fig(fig))
                            }
                        value is JsonPrimitive && value.isString ->
                            if (value.content.isNotEmpty() && childKey !in namingKeys) idPieces += value.content
                        value is JsonPrimitive && value !is JsonNull ->
                            ReportLabels.name(childKey, labels)?.let { label ->
                                value.boolOrNull()?.let { facts += ReportLine("$key.$index.$childKey", label, ReportCell.Flag(it)) }
                            }
                    }
                }
                // The first naming family with a non-empty name in the report language wins;
                // failing that, the first identity key holding a string is used, and only then the
                // caller's unnamed text.
                val name = ReportLabels.NAMING_FAMILIES.map { family ->
                    pickLang(arabic, family.ar?.let { string(element, it) }, family.en?.let { string(element, it) })
                }.firstOrNull { it.isNotEmpty() } ?: ReportLabels.IDENTITY_KEYS.firstNotNullOfOrNull { string(element, it) }
                    ?: unnamed
                ReportItem(
                    itemPath,
                    name,
                    idPieces.takeIf { it.isNotEmpty() }?.joinToString(" · "),
                    facts,
                )
            }
            return ReportListBlock(key, title, items)
        }

        /**
         * Provenance rules/tables in the report language. Bilingual hosts ship
         * `rules_ar` / `tables_ar`; an English-only host omits them, in which
         * case the English lines stand on BOTH sides rather than an Arabic
         * panel being blank.
         */
        internal fun source(raw: JsonElement?, arabic: Boolean = false): ReportSource? {
            val p = raw as? JsonObject ?: return null
            val rulesAr = strings(p, "rules_ar")
            val tablesAr = strings(p, "tables_ar")
            // The Arabic lines are used as soon as the host ships any of them.
            val rtl = arabic && (rulesAr.isNotEmpty() || tablesAr.isNotEmpty())
            // An English-only host yields rtl = false even when arabic is true, so the English
            // tables and rules are used and the source is not flagged right-to-left.
            val tables = if (rtl) tablesAr else strings(p, "tables")
            val rules = if (rtl) rulesAr else strings(p, "rules")
            val excludes = strings(p, "excludes")
            // Null is returned when nothing would be shown, so callers need not render an empty
            // source panel.
            if (tables.isEmpty() && rules.isEmpty() && excludes.isEmpty()) return null
            return ReportSource(tables, rules, excludes, rtl)
        }

        private fun string(obj: JsonObject, key: String): String? =
            (obj[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

        private fun strings(obj: JsonObject, key: String): List<String> =
            (obj[key] as? JsonArray)?.mapNotNull {
                (it as? JsonPrimitive)?.takeIf { p -> p.isString }?.content
            }.orEmpty()
    }
}

/** An unquoted `true` or `false`; null for strings and everything else. */
fun JsonPrimitive.boolOrNull(): Boolean? = when {
    // Quoted "true" must stay a string, so the string check runs before the content match.
    isString -> null
    content == "true" -> true
    content == "false" -> false
    else -> null
}

/** A finite number, whether the primitive is quoted or not. JSON null,
 *  booleans, non-numeric text, NaN and infinities all give null. */
fun JsonPrimitive.numberOrNull(): Double? = when {
    this is JsonNull -> null
    // A bare true or false has content that is not a number anyway; this keeps booleans out
    // explicitly.
    boolOrNull() != null -> null
    else -> content.toDoubleOrNull()?.takeIf { it.isFinite() }
}
