package com.tornenex.pos.ui.shift

/**
 * A titled group of figure lines. [subgroups] nests further groups one level
 * deeper.
 */
data class ReportGroup(
    val id: String,
    val title: String,
    val lines: List<ReportLine>,
    val subgroups: List<ReportGroup> = emptyList(),
)
