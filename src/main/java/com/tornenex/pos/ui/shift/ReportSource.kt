package com.tornenex.pos.ui.shift

/** One line of the day's sources: which tables were read, on what rules,
 *  and what was excluded. */
data class ReportSource(
    val tables: List<String>,
    val rules: List<String>,
    val excludes: List<String>,
    val rtl: Boolean = false,
)
