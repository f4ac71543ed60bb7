package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Partial update of the shop settings. Every field is nullable and defaults
 * to null, so a field left at null is skipped when encoding (unless the
 * format is set to encode defaults).
 */
@Serializable
data class ShopSettingsPatch(
    @SerialName("service_charge_pct") val serviceChargePct: String? = null,
    @SerialName("cash_rounding_to") val cashRoundingTo: String? = null,
    @SerialName("receipt_footer_ar") val receiptFooterAr: String? = null,
    @SerialName("tips_enabled") val tipsEnabled: Boolean? = null,
    @SerialName("allow_negative_stock") val allowNegativeStock: Boolean? = null,
    @SerialName("kitchen_enabled") val kitchenEnabled: Boolean? = null,
    @SerialName("auto_print_online_receipt") val autoPrintOnlineReceipt: Boolean? = null,
    @SerialName("auto_print_online_kot") val autoPrintOnlineKot: Boolean? = null,
    // Per-shop print settings
    @SerialName("kitchen_print_lang") val kitchenPrintLang: String? = null,
    @SerialName("kitchen_print_single") val kitchenPrintSingle: Boolean? = null,
    @SerialName("kitchen_print_compact") val kitchenPrintCompact: Boolean? = null,
    @SerialName("receipt_header_hide") val receiptHeaderHide: List<String>? = null,
    @SerialName("kitchen_print_hide") val kitchenPrintHide: List<String>? = null,
    @SerialName("kitchen_print_size") val kitchenPrintSize: String? = null,
    @SerialName("receipt_print_lang") val receiptPrintLang: String? = null,
    // VAT toggle + quick-purchase record config
    @SerialName("vat_registered") val vatRegistered: Boolean? = null,
    @SerialName("quick_purchase_receipt") val quickPurchaseReceipt: String? = null,
    @SerialName("quick_purchase_limit") val quickPurchaseLimit: String? = null,
    // Cash detail in the Z-report
    @SerialName("z_cash_detail") val zCashDetail: Boolean? = null,
)
