/*
 * Cleans free typing into a plain decimal string one character at a time, after the script-digit
 * folding pass.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.util.TicketRules

/**
 * The typed text as a decimal being typed: digits of any script folded to ASCII, the first comma,
 * period or Arabic decimal mark kept as a period, everything else dropped.
 */
internal fun String.filterDecimal(): String {
    val out = StringBuilder()
    // dot records whether a decimal mark was already kept, so later marks are dropped. For
    // example, "1,2.3" becomes "1.23".
    var dot = false
    for (c in TicketRules.anyScriptDigits(this)) {
        when {
            c in '0'..'9' -> out.append(c)
            (c == '.' || c == ',' || c == '\u066B') && !dot -> { dot = true; out.append('.') }
        }
    }
    // Input with no digits or marks yields an empty string, and a lone mark yields ".".
    return out.toString()
}
