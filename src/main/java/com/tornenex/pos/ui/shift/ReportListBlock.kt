package com.tornenex.pos.ui.shift

/**
 * A titled list section of a report.
 */
data class ReportListBlock(val id: String, val title: String, val items: List<ReportItem>)
