/*
 * Describes an order as exchanged in JSON. Each property maps to a snake_case key through
 * SerialName, and every property has a default, so absent keys still decode. The derived
 * voucherShare reads the order's voucher amount from the voucher field when present, otherwise
 * from totals_preview.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val id: String = "",
    @SerialName("place_id") val placeId: String = "",
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("device_seq") val deviceSeq: Long = 0,
    @SerialName("shift_id") val shiftId: String? = null,
    val status: String = "open",
    val kind: String = "counter",
    @SerialName("table_id") val tableId: String? = null,
    val covers: Int? = null, // จำนวนลูกค้า
    @SerialName("hold_label") val holdLabel: String? = null, // คิว/ชื่อ
    val note: String? = null,
    val member: OrderMember? = null,
    val lines: List<OrderLine> = emptyList(),
    @SerialName("doc_discount_gross") val docDiscountGross: Double = 0.0,
    @SerialName("doc_discount_reason") val docDiscountReason: String? = null,
    @SerialName("service_charge_gross") val serviceChargeGross: Double = 0.0,
    @SerialName("totals_preview") val totalsPreview: TotalsPreview = TotalsPreview(),
    @SerialName("invoice_id") val invoiceId: String? = null,
    @SerialName("client_updated_at") val clientUpdatedAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    // เลขออเดอร์/คิว
    @SerialName("order_code") val orderCode: String = "",
    val offers: OrderOffers? = null,
    @SerialName("offers_extras") val offersExtras: OffersExtras? = null,
    val cashback: OrderCashback? = null,
    val voucher: OrderVoucher? = null, // ส่วนแบ่ง voucher ของบิล
    @SerialName("selforder_order_ref") val selforderOrderRef: String? = null,
    @SerialName("prearrival_order_ref") val prearrivalOrderRef: String? = null,
    val split: OrderSplit? = null,
) {
    // ตีความ [voucher] รอบเดียว → ยอด voucher ที่โชว์/ตัด (null = ไม่มี)
    val voucherShare: OrderVoucher? get() {
        // A present voucher field decides alone: when its sar is zero or negative the result is
        // null, with no fallback to totals_preview.
        voucher?.let { return if (it.sar > 0) it else null }
        // order ที่ไม่มี field voucher: ตกไป totals_preview แทน
        // ถ้าไม่มี document payable ใช้ payable + sar
        val sar = totalsPreview.voucher?.takeIf { it > 0 } ?: return null
        // Only reached when totals_preview carries a positive voucher amount.
        val payable = totalsPreview.payable
        // Without a document payable, the third value is payable plus sar. For example, sar 50 and
        // payable 200 give 250.
        return OrderVoucher(sar, payable, totalsPreview.documentPayable ?: (payable + sar))
    }
}
