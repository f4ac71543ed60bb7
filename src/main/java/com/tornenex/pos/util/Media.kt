package com.tornenex.pos.util

import com.tornenex.pos.Constants

/**
 * Media origin for [apiBase]: the API base URL with surrounding whitespace,
 * trailing slashes and a trailing "/api" segment removed.
 */
fun mediaBaseOf(apiBase: String): String {
    var b = apiBase.trim().trimEnd('/')
    if (b.endsWith("/api")) b = b.dropLast(4).trimEnd('/')
    return b
}

/**
 * Resolve a media path into an openable URL. Absolute http(s) URLs are returned
 * as-is; root-relative paths are prefixed with [base]. Returns null when there
 * is no usable URL.
 */
fun mediaUrl(path: String?, base: String = mediaBaseOf(Constants.API_BASE)): String? {
    val p = path?.trim().orEmpty()
    if (p.isEmpty()) return null

    return when {
        // Already an absolute URL — open as-is.
        p.startsWith("http://", ignoreCase = true) ||
            p.startsWith("https://", ignoreCase = true) -> p

        // Protocol-relative — no scheme to attach.
        p.startsWith("//") -> null

        // Trailing slashes on base are dropped so "/img/a.png" joins without a doubled slash.
        p.startsWith("/") -> base.trimEnd('/') + p

        else -> null
    }
}
