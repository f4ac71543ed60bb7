package com.tornenex.pos.ui.components

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString

/**
 * Normalises the different spellings of the Saudi riyal to the single sign
 * [SIGN] (U+20C1), and renders that sign as an inline content placeholder.
 *
 * A normalised amount is wrapped in an FSI (U+2066) … PDI (U+2069) isolate so
 * the sign and the number stay together under bidi reordering.
 */
object Riyal {

    /** The one canonical riyal sign (U+20C1). */
    const val SIGN = '\u20C1'

    /** Spellings of the riyal that [mentions] looks for. */
    private val words = listOf(
        "\u0631.\u0633",                      // Arabic abbreviation
        "\u0631. \u0633",                     // Arabic abbreviation with a space
        "SAR",                                // ISO code
        "\u0631\u064a\u0627\u0644",           // Arabic word
        "\u0631\u06cc\u0627\u0644",           // the same word with U+06CC
        "\u0930\u093f\u092f\u093e\u0932",     // Hindi
        "\u09b0\u09bf\u09df\u09be\u09b2",     // Bengali
        "\u09b0\u09bf\u09af\u09bc\u09be\u09b2", // Bengali, with nukta
        "\ufdfc"                              // riyal ligature U+FDFC
    )

    /** A Latin digit, or an Arabic-Indic / Extended Arabic-Indic digit. */
    private const val DIGIT = "[0-9\\u0660-\\u0669\\u06F0-\\u06F9]"
    /**
     * A number must start with a digit, then may run on through digits, dots, commas and the
     * Arabic decimal and thousands separators, so "1,250.50" is one match.
     */
    private const val NUMBER = "$DIGIT[0-9\\u0660-\\u0669\\u06F0-\\u06F9.,\\u066B\\u066C]*"

    /** The riyal written out as a word (Arabic, Hindi, Bengali). */
    private const val WORD =
        "(?:\\u0631[\\u064A\\u06CC]\\u0627\\u0644|\\u0930\\u093F\\u092F\\u093E\\u0932|\\u09B0\\u09BF(?:\\u09DF|\\u09AF\\u09BC)\\u09BE\\u09B2)"

    /** The currency as it appears after a number: abbreviation, code, ligature or word. */
    private const val CURRENCY = "(?:\\u0631\\.\\s?\\u0633|SAR|\\uFDFC|$WORD)"

    /** Number THEN unit; the unit must not run on into a further letter. */
    private val AFTER =
        Regex("\\u2066?($NUMBER)\\u2069?[\\s\\u00A0]*$CURRENCY(?![A-Za-z\\u0621-\\u065F\\u0670])")

    /** Unit THEN number, for the abbreviation, the code and the ligature only. */
    private val BEFORE =
        Regex("(?<![A-Za-z])(?:SAR|\\u0631\\.\\s?\\u0633|\\uFDFC)[\\s\\u00A0]*\\u2066?($NUMBER)\\u2069?")

    /** The currency word making up the whole string, apart from surrounding whitespace. */
    private val alone = Regex("^(\\s*)$WORD(\\s*)\$")

    /**
     * Spellings with no number attached: the abbreviation, the ligature, `SAR`
     * as a standalone token, and a currency word directly inside parentheses.
     */
    private val BARE =
        Regex("\\u0631\\.\\s?\\u0633|\\uFDFC|(?<![A-Za-z])SAR(?![A-Za-z])|(?<=\\()$WORD(?=\\))")

    /** The canonical form of an amount: the sign, a space and [number], isolated. */
    fun amount(number: String): String = "\u2066$SIGN $number\u2069"

    /** True when [s] could carry a riyal at all. A cheap `contains` before any regex. */
    fun mentions(s: String): Boolean =
        s.indexOf(SIGN) >= 0 || words.any { it in s }

    /** Collapse every spelling of the currency in [s] to the single canonical [SIGN]. */
    fun normalize(s: String): String {
        // Cheap exit: strings with no spelling of the currency skip every regex below.
        if (!mentions(s)) return s
        // A lone currency word becomes just the sign, keeping its surrounding whitespace and
        // getting no isolate.
        alone.matchEntire(s)?.let { m ->
            return m.groupValues[1] + SIGN + m.groupValues[2]
        }
        // AFTER runs before BEFORE, so "SAR 5 SAR" pairs the number with the unit that follows it.
        var out = s
        for (re in listOf(AFTER, BEFORE)) {
            // The isolate marks are optional in both patterns, so input that is already normalised
            // matches again and ends up wrapped exactly once.
            out = re.replace(out) { "\u2066$SIGN ${it.groupValues[1]}\u2069" }
        }
        // Runs last, so it only catches spellings that no number claimed.
        return BARE.replace(out, SIGN.toString())
    }

    /** [s] normalised, with the sign replaced by [word] and the isolate marks removed. */
    fun spoken(s: String, word: String): String =
        normalize(s).replace(SIGN.toString(), word).replace("\u2066", "").replace("\u2069", "")

    /**
     * Placeholder key shared with the inline content map that draws the sign.
     */
    const val INLINE_ID = "riyal"

    /** Append [normalized] with one [INLINE_ID] placeholder per riyal sign. */
    internal fun AnnotatedString.Builder.appendRiyal(normalized: String) {
        // Splitting on the sign gives one more part than there are signs; an empty string gives
        // one empty part and no placeholder.
        val parts = normalized.split(SIGN)
        append(parts.first())
        parts.drop(1).forEachIndexed { i, part ->
            // A sign that opens an isolate gets a left-to-right mark before it.
            if (parts[i].endsWith('\u2066')) append('\u200E')
            appendInlineContent(INLINE_ID, SIGN.toString())
            append(part)
        }
    }

    /**
     * Render [text] with each riyal replaced by a placeholder, keeping every span
     * style intact.
     */
    fun styled(text: AnnotatedString): AnnotatedString {
        // Split at every span boundary, so each slice carries exactly one stack
        // of styles (push/pop stay balanced per segment).
        val cuts = sortedSetOf(0, text.length)
        // Span ends can equal text.length, which the set already holds, so duplicates collapse.
        text.spanStyles.forEach {
            cuts += it.start
            cuts += it.end
        }
        val cut = cuts.filter { it in 0..text.length }
        return androidx.compose.ui.text.buildAnnotatedString {
            for (i in 0 until cut.size - 1) {
                val a = cut[i]
                val b = cut[i + 1]
                // Skips empty slices, since spans may start and end at the same index.
                if (a >= b) continue
                // Only spans that cover the WHOLE slice may stay active for it.
                val active = text.spanStyles.filter { it.start <= a && it.end >= b }
                active.forEach { pushStyle(it.item) }
                // Each slice is normalised on its own, so a number and a unit split by a style
                // boundary are not joined.
                appendRiyal(normalize(text.text.substring(a, b)))
                repeat(active.size) { pop() }
            }
        }
    }
}
