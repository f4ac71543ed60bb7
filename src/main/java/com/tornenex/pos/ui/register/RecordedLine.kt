package com.tornenex.pos.ui.register

/**
 * One recorded payment — a regular pay line ([label]/[tag] null) or a
 * kiosk-recorded transition line carrying its kiosk label + state tag.
 */
data class RecordedLine(
  val method: String,
  val amount: Double,
  val tendered: Double? = null,
  val locked: Boolean = false,    // a kiosk-recorded transition line
  val label: String? = null,
  val tag: String? = null,
)
