package com.tornenex.pos.util

/**
 * Routes a scanned or typed input to one lane.
 *
 *  - LOYALTY  — `aloke:<token>` or `w:<token>`.
 *  - PRODUCT  — anything else that is not empty, at any length.
 *  - EMPTY    — nothing to act on.
 */
object ScanRouter {

    sealed class Lane {
        data class Loyalty(val token: String) : Lane()
        data class Product(val code: String) : Lane()
        object Empty : Lane()
    }

    /** The prefix decides the lane: `aloke:` first, then `w:`; every other
     *  non-empty input is a product code. */
    fun route(raw: String?): Lane {
        // Null and whitespace-only input both trim to empty, so they route to Empty rather than
        // Product.
        val v = raw?.trim().orEmpty()
        if (v.isEmpty()) return Lane.Empty
        return when {
            // Order matters only if a prefix could shadow another; the token is trimmed again, so
            // "aloke:  ab " yields "ab", and "aloke:" alone yields an empty token.
            v.startsWith("aloke:") -> Lane.Loyalty(v.removePrefix("aloke:").trim())
            v.startsWith("w:") -> Lane.Loyalty(v.removePrefix("w:").trim())
            else -> Lane.Product(v)
        }
    }

    /**
     * Whether the input is worth acting on. Loyalty needs a non-empty token;
     * a product from a QR code must look like a product code.
     */
    fun isWorthReading(raw: String?, isQr: Boolean): Boolean = when (val lane = route(raw)) {
        is Lane.Loyalty -> lane.token.isNotEmpty()
        is Lane.Product -> !isQr || isProductLike(lane.code)
        // Empty is never worth reading, whether or not the input came from a QR code.
        Lane.Empty -> false
    }

    /** At most 48 chars, no whitespace, and not a URL or a letters-only scheme. */
    fun isProductLike(code: String): Boolean {
        if (code.length > 48) return false
        if (code.any { it.isWhitespace() }) return false
        // A URL or a labelled scheme is an address, not a product.
        val lower = code.lowercase()
        if (lower.contains("://") || lower.startsWith("www.")) return false
        val colon = lower.indexOf(':')
        // A scheme is letters only before the first colon, so "mailto:x" is rejected while "12:34"
        // or ":abc" (colon at index 0) stays product-like.
        return if (colon > 0 && lower.substring(0, colon).all { it.isLetter() })
            false
        else true
    }
}
