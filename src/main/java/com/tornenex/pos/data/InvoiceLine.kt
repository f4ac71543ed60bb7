/*
 * Holds one invoice line as a flat serializable record: quantity and unit, gross and net unit
 * prices, line discount and totals, VAT category, rate and amount, free and gift flags, and
 * optional links to a product, menu entry, order line, earlier line and credited quantity. Keys
 * are mapped to snake_case names for serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a key is absent: a missing field then
 * reads as a sale of zero PCE units at VAT category S and rate 15.0, and optional links stay null.
 */
@Serializable
data class InvoiceLine(
    val id: String = "",
    @SerialName("original_line_id") val originalLineId: String? = null,
    @SerialName("line_no") val lineNo: Int = 0,
    val kind: String = "sale",

    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,

    val qty: Double = 0.0,
    @SerialName("unit_code") val unitCode: String = "PCE",

    @SerialName("unit_price_gross") val unitPriceGross: Double = 0.0,
    @SerialName("unit_price_net") val unitPriceNet: Double = 0.0,
    /** إجمالي الخصم على السطر. */
    @SerialName("line_discount_gross") val lineDiscountGross: Double = 0.0,
    @SerialName("line_gross") val lineGross: Double = 0.0,
    @SerialName("line_net") val lineNet: Double = 0.0,

    @SerialName("vat_category") val vatCategory: String = "S",
    @SerialName("vat_rate") val vatRate: Double = 15.0,
    @SerialName("line_vat") val lineVat: Double = 0.0,
    @SerialName("line_incl") val lineIncl: Double = 0.0,

    /** سطر مجاني (هدية/عرض). */
    @SerialName("is_free") val isFree: Boolean = false,
    /** مفتاح ربط السطر المجاني بالسطر المدفوع. */
    @SerialName("settled_by") val settledBy: String? = null,
    /** تقدمة (gift): سطر صفري مقصود بلا دفع. */
    val gift: Boolean = false,

    @SerialName("product_id") val productId: String? = null,
    @SerialName("menu_ref") val menuRef: String? = null,
    @SerialName("menu_option") val menuOption: String? = null,

    /** معرّف سطر الطلب الأصلي. */
    @SerialName("order_line_id") val orderLineId: String? = null,

    /** كمية مُرجعة تراكمية. null = لا إرجاع. */
    @SerialName("credited_qty") val creditedQty: Double? = null,
)
