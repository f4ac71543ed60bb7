package com.tornenex.pos.ui.shift

/** One report line: an id, its label and its cell. */
data class ReportLine(val id: String, val label: String, val cell: ReportCell)
