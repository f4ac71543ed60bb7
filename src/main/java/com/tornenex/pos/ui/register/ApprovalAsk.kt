package com.tornenex.pos.ui.register

/**
 * A discount that needs a manager's approval, with the message to show
 * and the limits that apply.
 */
data class ApprovalAsk(
  val wrong: Boolean,
  val message: String,
  val limitPct: Double?,
  val limitSar: Double?,
)
