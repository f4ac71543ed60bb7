package com.tornenex.pos.util

/**
 * Segments and classifies the backend's loyalty-credit reason string.
 *
 * The backend returns the reason as one joined string; this object splits it into segments and maps
 * each segment to a [Kind].
 */
object LoyaltyReason {

    /** The Arabic comma the backend joins reason segments with — the segmentation delimiter. */
    private const val JOINER = '،'

    /** Exact segment text for a sale paid with the customer's cashback. */
    const val PAID_WITH_CASHBACK = "paid with cashback"

    /**
     * kind() tests these in declaration order, so a segment matching several rules takes the first
     * match.
     */
    enum class Kind {
        /** Starts with `below the` and ends with `SAR minimum`. */
        BELOW_MINIMUM,

        /** Starts with `daily cap`. */
        DAILY_CAP,

        /** `scan window cap`, exactly. */
        SCAN_WINDOW,

        /** `programme off` — exactly, whole-string. */
        PROGRAMME_OFF,

        /** `nothing earned`, or an empty segment. */
        POLICY,

        /** `paid with cashback`, exactly. */
        PAID_WITH_CASHBACK,

        /** A reason with no known code. */
        OTHER,
    }

    /**
     * Splits the backend's joined reason string into its trimmed, non-empty segments.
     * Null / blank → `[]`.
     */
    fun segments(reason: String?): List<String> =
        (reason ?: "").split(JOINER).map { it.trim() }.filter { it.isNotEmpty() }

    /** Classifies one segment (trimmed first). */
    fun kind(segment: String?): Kind {
        // Null and whitespace-only input both reduce to "", which is classified as POLICY.
        val r = (segment ?: "").trim()
        return when {
            // Matching is case-sensitive, so "Below the 20 SAR minimum" is classified as OTHER.
            r.startsWith("below the") && r.endsWith("SAR minimum") -> Kind.BELOW_MINIMUM
            // A prefix match, so any text after "daily cap" is accepted.
            r.startsWith("daily cap") -> Kind.DAILY_CAP
            r == "scan window cap" -> Kind.SCAN_WINDOW
            r == "programme off" -> Kind.PROGRAMME_OFF
            // Because segments() splits only on the Arabic comma, a reason joined with ASCII
            // commas stays one segment and will not match exactly.
            r == PAID_WITH_CASHBACK -> Kind.PAID_WITH_CASHBACK
            // An empty segment counts as the catch-all, not as unknown.
            r.isEmpty() || r == "nothing earned" -> Kind.POLICY
            else -> Kind.OTHER
        }
    }

    /** The digit characters of a segment, concatenated ("20.00 SAR" → "2000"), or "" when none. */
    fun digits(segment: String?): String = (segment ?: "").filter { it.isDigit() }

    /** `true` if any segment of the reason is "paid with cashback". */
    fun paidWithCashback(reason: String?): Boolean =
        segments(reason).any { kind(it) == Kind.PAID_WITH_CASHBACK }
}
