package com.tornenex.pos.ui

/**
 * One take in a sale's payment breakdown.
 * @property amount    the amount paid with this method.
 * @property tendered  cash handed over, when recorded.
 * @property reference optional payment reference.
 * @property payer     the payer, when known.
 */
data class PayRow(
  val method: String,
  val amount: Double,
  val tendered: Double? = null,
  val reference: String? = null,
  val payer: Int? = null,
)
