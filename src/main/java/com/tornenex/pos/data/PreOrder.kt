/*
 * Holds one customer pre-order as decoded from JSON, with snake_case keys mapped by SerialName and
 * a default on every field so that missing keys still decode. The derived getters re-check raw
 * fields before callers act on them. A table is honoured only when fulfilment is "table" and its
 * label is not blank, and payLater counts only through that table, via onTheBill. A car plate is
 * honoured only for fulfilment "car" with a whole plate. isPaid takes the first non-null of
 * paymentStatus and payment.status, so a paymentStatus of "pending" makes it false even when
 * payment.status is "paid", and with both null it is true. isSettled is true if either settledSar
 * is positive or the raw settled list has entries, so an empty list with a null total reads as
 * unsettled.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A customer pre-order. */
@Serializable
data class PreOrder(
    val id: String = "",
    val code: String = "",
    val status: String = "placed",
    val items: List<PreOrderLine> = emptyList(),
    @SerialName("total_sar") val totalSar: Double? = null,
    @SerialName("fee_sar") val feeSar: Double = 0.0,
    val member: String = "",
    @SerialName("age_min") val ageMin: Int = 0,
    @SerialName("no_show_allowed") val noShowAllowed: Boolean = false,
    @SerialName("remind_allowed") val remindAllowed: Boolean = false,
    @SerialName("reminds_left") val remindsLeft: Int = 0,
    @SerialName("next_remind_at") val nextRemindAt: String? = null,
    @SerialName("payment_status") val paymentStatus: String? = null,
    val payment: PreOrderPayment? = null,
    /** Settlement lines taken so far, kept as raw JSON. */
    val settled: List<JsonElement> = emptyList(),
    /** The running settled total. */
    @SerialName("settled_sar") val settledSar: Double? = null,
    @SerialName("due_sar") val dueSar: Double? = null,
    @SerialName("paid_in_full") val paidInFull: Boolean = false,
    /** How the order gets to the customer, e.g. "car" or "table". */
    val fulfilment: String? = null,
    /** The car plate; only honoured for a car pre-order (see [carOrNull]). */
    val car: CarPlate? = null,
    /** The cashback SAR redeemed on this pre-order. */
    @SerialName("cashback_sar") val cashbackSar: Double = 0.0,
    /** The POS invoice number this pre-order rang up, if any. */
    @SerialName("pos_invoice_number") val posInvoiceNumber: String? = null,
    /** The customer's note on the order. */
    val note: String = "",
    /** The table this order is served at, if any. */
    val table: PreOrderTable? = null,
    /** Pay later against the table bill; only effective through [onTheBill]. */
    @SerialName("pay_later") val payLater: Boolean = false,
) {
    /** The table, only for a table order whose label isn't blank. */
    val tableOrNull: PreOrderTable? get() = table?.takeIf { fulfilment == "table" && it.label.isNotBlank() }

    /** "Pay later" only counts on an effective table order. */
    val onTheBill: Boolean get() = tableOrNull != null && payLater

    /** Whether the status is `ready`. */
    val isReady: Boolean get() = status == "ready"

    /** Whether this order carries a nonzero cashback redemption. */
    val hasCashback: Boolean get() = cashbackSar > 0.0

    /** The plate, only when this is a car order and the plate is whole. */
    val carOrNull: CarPlate? get() = car?.takeIf { fulfilment == "car" && it.isWhole }

    /** Explicit payment status if present, else the payment's status, else treated as paid. */
    val isPaid: Boolean get() = (paymentStatus ?: payment?.status ?: "paid") == "paid"

    /** Whether any settlement has been taken against this pre-order. */
    val isSettled: Boolean get() = (settledSar ?: 0.0) > 0 || settled.isNotEmpty()

    /**
     * The empty companion lets extension members be declared on PreOrder.Companion and then called
     * as PreOrder.name(...).
     */
    companion object
}
