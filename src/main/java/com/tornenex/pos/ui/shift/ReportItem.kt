package com.tornenex.pos.ui.shift

/**
 * A per-item block: a [title], an optional [meta] badge, then its [lines].
 */
data class ReportItem(
    val id: String,
    val title: String,
    val meta: String?,
    val lines: List<ReportLine>,
)
