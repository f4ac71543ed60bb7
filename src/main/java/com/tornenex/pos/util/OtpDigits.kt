package com.tornenex.pos.util

/**
 * Pull out what an OTP code looks like from a raw string: exactly six ASCII
 * (or Arabic-Indic) digits. Returns null when the input doesn't fit that shape.
 */
object OtpDigits {

    /** Convert Arabic-Indic digits in a trimmed string into ASCII digits. */
    fun fold(raw: String?): String {
        val src = raw.orEmpty().trim()
        val sb = StringBuilder(src.length)
        for (c in src) {
            // Both digit ranges are contiguous, so subtracting the zero character gives the value;
            // for example '٣' becomes '3'.
            when (c) {
                in '۰'..'۹' -> sb.append('0' + (c - '۰'))   // Extended Arabic-Indic
                in '٠'..'٩' -> sb.append('0' + (c - '٠'))   // Arabic-Indic
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Returns the 6-digit code or null. After folding digits this accepts
     * exactly six digits and nothing else.
     */
    fun six(raw: String?): String? {
        val folded = fold(raw)
        // Length is checked after folding and trimming, so " ١٢٣٤٥٦ " is accepted as "123456".
        if (folded.length != 6) return null
        // Any other character, such as a space inside or a dash, rejects the whole input.
        if (!folded.all { it in '0'..'9' }) return null
        return folded
    }
}
