package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The order as the till upserts it (`PUT …/orders/{id}`): [clientOrderId] is the device sequence,
 * [offline] the sealed block of a sale taken offline; `doc_discount_*` the bill discount and
 * [approvalCode] the manager's code that allows a discount over the cashier's limit.
 */
@Serializable
data class OrderDraft(
    @SerialName("client_order_id") val clientOrderId: Long,
    val kind: String,
    @SerialName("service_at") val serviceAt: String? = null,
    val lines: List<OrderLineDraft> = emptyList(),
    @SerialName("table_id") val tableId: String? = null,
    val covers: Int? = null,
    val note: String? = null,
    val offline: com.tornenex.pos.offline.OfflineBlock? = null,
    @SerialName("doc_discount_pct") val docDiscountPct: Double? = null,
    @SerialName("doc_discount_gross") val docDiscountGross: Double? = null,
    @SerialName("doc_discount_reason") val docDiscountReason: String? = null,
    @SerialName("doc_discount_reason_key") val docDiscountReasonKey: String? = null,
    @SerialName("approval_code") val approvalCode: String? = null,
)
