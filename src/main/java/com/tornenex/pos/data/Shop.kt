package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The signed-in shop's settings. Every field is optional and falls back to its default
 * when absent.
 */
@Serializable
data class Shop(
    @SerialName("place_id") val placeId: String = "",
    @SerialName("home_place_id") val homePlaceId: String = "",
    val vertical: String = "coffee",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("receipt_width_mm") val receiptWidthMm: Int = 80,
    @SerialName("receipt_digits") val receiptDigits: String = "western",
    @SerialName("receipt_footer_ar") val receiptFooterAr: String = "",
    // --- Money ----------------------------------------------------------
    @SerialName("vat_rate") val vatRate: Double = 15.0,
    @SerialName("prices_include_vat") val pricesIncludeVat: Boolean = true,
    @SerialName("service_charge_pct") val serviceChargePct: Double = 0.0,
    @SerialName("tips_enabled") val tipsEnabled: Boolean = false,
    @SerialName("cash_rounding_to") val cashRoundingTo: Double = 0.0,
    @SerialName("allow_negative_stock") val allowNegativeStock: Boolean = true,
    @SerialName("kitchen_enabled") val kitchenEnabled: Boolean = false,
    // Whether an online order auto-prints its customer receipt / KOT; absent → print both (true).
    @SerialName("auto_print_online_receipt") val autoPrintOnlineReceipt: Boolean = true,
    @SerialName("auto_print_online_kot") val autoPrintOnlineKot: Boolean = true,
    @SerialName("kitchen_print_lang") val kitchenPrintLang: String = "ar",
    // Kitchen print: one combined ticket vs. a separate ticket per station.
    @SerialName("kitchen_print_single") val kitchenPrintSingle: Boolean = false,
    // Kitchen print layout: compact vs. normal.
    @SerialName("kitchen_print_compact") val kitchenPrintCompact: Boolean = false,
    // Receipt blocks hidden on the cashier's printed receipt; absent → full layout.
    @SerialName("receipt_header_hide") val receiptHeaderHide: List<String>? = null,
    // Sections hidden on the kitchen ticket; null / absent → include everything.
    @SerialName("kitchen_print_hide") val kitchenPrintHide: List<String>? = null,
    // Kitchen ticket font size; absent → "normal".
    @SerialName("kitchen_print_size") val kitchenPrintSize: String = "normal",
    // Per-device kitchen font sizes.
    @SerialName("kitchen_print_sizes") val kitchenPrintSizes: List<KitchenPrintSize> = emptyList(),
    // Cashier receipt language; absent → "ar".
    @SerialName("receipt_print_lang") val receiptPrintLang: String = "ar",
    @SerialName("vat_registered") val vatRegistered: Boolean = true,
    // Stations / sections / order types — optional.
    @SerialName("kitchen_stations") val kitchenStations: List<KitchenStation> = emptyList(),
    @SerialName("kitchen_sections") val kitchenSections: Boolean = false,
    @SerialName("order_types") val orderTypes: List<OrderType> = emptyList(),
    // Shop-level invoice flow; off by default.
    @SerialName("standard_invoices") val standardInvoices: Boolean = false,
    @SerialName("zatca_env") val zatcaEnv: String = "sandbox",
    // Seller block — may be absent; for the derived TaxView `seller != null` stands in for a
    // configured seller.
    val seller: Seller? = null,
    @SerialName("seller_complete") val sellerComplete: Boolean = false,
    @SerialName("devices_onboarded") val devicesOnboarded: Int = 0,
    // Optional blocks; when absent the values are derived from the older flags (see [tax], [inventory]).
    @SerialName("tax") val taxBlock: TaxView? = null,
    @SerialName("inventory") val inventoryBlock: InventoryModeView? = null,
    @SerialName("quick_purchase_receipt") val quickPurchaseReceipt: String = "optional",
    @SerialName("quick_purchase_limit") val quickPurchaseLimit: Double? = null,
    // Admin's default payment method code, or absent.
    @SerialName("default_payment_method") val defaultPaymentMethod: String? = null,
    // Admin-configured payment methods as raw JSON; decoded to [PayMethod] by [payMethods].
    @SerialName("payment_methods") val paymentMethodsRaw: JsonElement? = null,
    // EOD report cash-detail toggle.
    @SerialName("z_cash_detail") val zCashDetail: Boolean? = null,
    // Shop display-date calendar; null when absent.
    @SerialName("date_calendar") val dateCalendar: String? = null,
) {
    /** The shop's payment methods, decoded from [paymentMethodsRaw]. */
    val payMethods: List<PayMethod> get() = PayMethods.decode(paymentMethodsRaw)

    /** The quick-purchase receipt rules, normalised from the raw wire fields. */
    val quickPurchaseRules: QuickPurchaseRules
        get() = QuickPurchaseRules(receiptRequired = quickPurchaseReceipt == "required", limit = quickPurchaseLimit)

    /**
     * The tax rules from the `tax` block, or derived from [vatRegistered] and the seller when the
     * block is absent.
     */
    val tax: TaxView
        get() = taxBlock?.normalised() ?: TaxView.derive(vatRegistered, seller != null)

    /** The inventory mode from the `inventory` block; absent → legacy. */
    val inventory: InventoryModeView get() = inventoryBlock ?: InventoryModeView.LEGACY

    /**
     * The kitchen sections: active (non-blank key) stations only. A station keeps its printer only
     * when the shop runs sections and that printer is usable; otherwise its printer is cleared.
     */
    val sections: List<KitchenStation>
        get() = kitchenStations
            .filter { it.key.isNotBlank() }
            .map { st ->
                if (kitchenSections && st.printer?.normalised()?.usable == true) st else st.copy(printer = null)
            }
}
