package com.tornenex.pos.ui.register

import com.tornenex.pos.data.RefundQuote
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.data.ReturnQuoteLine
import com.tornenex.pos.util.TicketRules
import kotlin.math.max

/**
 * Pure rules for the return/refund desk: the displayed refund amounts, the
 * tender rows to send and the quote/issue gates.
 */
internal object RefundRules {

  /** The refund methods the mobile tender sheet offers. */
  val METHODS = listOf("cash", "mada", "card", "transfer")

  /** The reason length limit. */
  const val REASON_LIMIT = 200

  /**
   * Null, blank or unparsable text all become null, so each caller falls back to its own default.
   */
  private fun num(s: String?): Double? = s?.trim()?.takeIf { it.isNotEmpty() }?.toDoubleOrNull()

  /** Grand total — payable lead. */
  fun payableForDisplay(q: RefundQuote): Double = num(q.payable) ?: 0.0

  /** Cashback share carved out of payable. */
  fun cashbackForDisplay(q: RefundQuote): Double = num(q.cashbackShare) ?: 0.0

  /** Refund due; falls back to payable when the quote has none. */
  fun refundDueForDisplay(q: RefundQuote): Double = num(q.refundDue) ?: payableForDisplay(q)

  /** Pro-rated discount share (gross) the return surrenders. */
  fun discountForDisplay(q: RefundQuote): Double = num(q.discountGross) ?: 0.0

  /** Resolved loyalty-redemption share, never negative. */
  fun voucherForDisplay(q: RefundQuote): Double {
    val v = num(q.voucherShare)
    // Fallback: voucher = max(0, payable - refundDue - cashback).
    if (v != null) return max(0.0, v)
    // Without refundDue there is nothing to derive a voucher share from, so it counts as zero.
    val rd = num(q.refundDue) ?: return 0.0
    // Example: payable 100, refundDue 70, cashback 20 gives voucher 10; rounded by r2, then
    // floored at zero.
    return max(0.0, TicketRules.r2(payableForDisplay(q) - rd - cashbackForDisplay(q)))
  }

  /**
   * The ordered tender rows to send: cashback, then the `refundDue` slice on the
   * picked method. Without cashback or voucher the whole payable goes on the
   * picked method.
   */
  fun tenders(q: RefundQuote, method: String): List<RefundTender> {
    // The original cashbackShare text is sent, not the parsed number.
    val cb = if (cashbackForDisplay(q) > 0.0) q.cashbackShare else null
    val v = voucherForDisplay(q)
    // With neither cashback nor voucher, the whole payable text goes on the picked method.
    if (cb == null && v <= 0.0) return listOf(RefundTender(method, q.payable))
    return buildList {
      // The cashback row always comes first. No row is ever sent for the voucher share, which is
      // simply left out.
      if (cb != null) add(RefundTender("cashback", cb))
      val rd = q.refundDue
      // A zero or unparsable refundDue adds no row, so an all-cashback refund sends only the
      // cashback row.
      if (rd != null && (num(rd) ?: 0.0) > 0.0) add(RefundTender(method, rd))
    }
  }

  /** Maps the quote's first default means code to a refund method, cash otherwise. */
  fun suggestedMethod(q: RefundQuote): String = when (q.defaultMeans.firstOrNull()) {
    "1" -> "other"
    "30" -> "transfer"
    "48" -> "mada"
    else -> "cash"
  }

  /** Whether a fresh quote should be fetched. */
  fun needsQuote(loaded: Boolean, quoting: Boolean, outside: Boolean, hasQuote: Boolean, anyPicked: Boolean): Boolean =
    loaded && !quoting && !outside && !hasQuote && anyPicked

  /** Gate for issuing a refund — never issuable while quoting. */
  fun mayIssue(
    issuing: Boolean,
    quoting: Boolean,
    anyPicked: Boolean,
    reason: String,
    outside: Boolean,
    hasQuote: Boolean,
  ): Boolean = !issuing && !quoting && anyPicked && reason.isNotBlank() && (outside || hasQuote)

  /** A pick count in wire form. */
  fun qtyText(qty: Double): String = qty.toString()

  /** The per-line return quantities sent in quote + issue bodies. */
  fun lines(picked: List<Pair<String, Double>>): List<ReturnQuoteLine> =
    picked.map { (id, q) -> ReturnQuoteLine(id, qtyText(q)) }

  /** Clamp a reason to [REASON_LIMIT] characters. */
  fun clampReason(v: String): String = if (v.length > REASON_LIMIT) v.take(REASON_LIMIT) else v
}
