package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PaymentReverseBody
import com.tornenex.pos.data.ReplaceTender

/**
 * Rules for correcting a sale's payment method: which payments can be
 * rebooked and which tender to offer in their place.
 */
object CorrectionRules {

  /** Payment methods booked server-side; they are never offered for correction. */
  val SERVER_TENDERS = setOf("cashback", "voucher", "nominal")

  /** Case-insensitive membership, ignoring surrounding whitespace. */
  fun isServerTender(method: String): Boolean =
    method.trim().lowercase() in SERVER_TENDERS

  /** The incoming payments of [inv] that can still be corrected. */
  fun correctable(inv: Invoice): List<InvoicePayment> {
    // Payments already reversed by another payment can't be corrected again.
    val corrected = inv.payments.mapNotNull { it.reversesPaymentId }.toSet()
    // A payment must be incoming, not itself a reversal, not already reversed, and not a
    // server-side tender.
    return inv.payments.filter {
      // For example, if payment 7 has reversesPaymentId 3, both 3 and 7 are excluded.
      it.direction == "in" && it.reversesPaymentId == null && it.id !in corrected &&
        !isServerTender(it.method)
    }
  }

  /**
   * May this invoice be corrected at all? Only a sale invoice (type 388),
   * with refund permission and at least one correctable payment.
   */
  fun mayCorrect(inv: Invoice, canRefund: Boolean): Boolean =
    inv.typeCode == "388" && canRefund && correctable(inv).isNotEmpty()

  /** A first-choice replacement tender: mada when cash was wrong, otherwise cash. */
  fun seedReplacement(wrongMethod: String): String =
    if (wrongMethod == "cash") "mada" else "cash"

  /** The methods a payment can really have been made by, in the order the sheet offers them. */
  val ACTUAL_METHODS: List<String> = listOf("cash", "mada", "card", "transfer", "other")

  /**
   * The reversal of payment [wrongId] of [inv]: the same amount booked again on [replacement]
   * (a built-in method, or a shop's own key filed under "other").
   */
  fun reversalPayload(inv: Invoice, wrongId: String, replacement: String, reason: String): PaymentReverseBody {
    val wrong = inv.payments.first { it.id == wrongId }
    val builtin = (PayMethods.BUILTINS + PayMethods.OTHER).firstOrNull { it.key == replacement }
    return PaymentReverseBody(
      reversesPaymentId = wrongId,
      reason = reason,
      replaceWith = ReplaceTender(builtin?.method ?: "other", wrong.amount, methodKey = replacement),
    )
  }
}
