package com.tornenex.pos.ui

import com.tornenex.pos.data.Device
import com.tornenex.pos.data.KioskDisplay
import com.tornenex.pos.data.KitchenPrintSize
import com.tornenex.pos.data.KitchenSizes
import com.tornenex.pos.data.OrderType
import com.tornenex.pos.data.Shop
import com.tornenex.pos.data.TaxView
import com.tornenex.pos.data.VatStatus
import com.tornenex.pos.util.CustomerScreen

/**
 * State for the Settings pane.
 */
data class SettingsUiState(
    // ── Payments ──
    val savingDefaultPayment: Boolean = false,
    val defaultPaymentError: String? = null,

    // ── Sync (offline) ──
    val offlineSales: Boolean = false,

    // ── Printers ──
    val printerHost: String = "",               // receipt-printer host
    val printerPortText: String = "",           // raw port number as typed
    val printerWidth: Int = 80,                 // paper width (mm)
    val drawerKick: Boolean = false,            // kick the cash drawer
    val kitchenHost: String = "",               // kitchen-printer host
    val kitchenPortText: String = "",
    val kitchenWidth: Int = 80,                 // kitchen paper width (mm)
    val printNotice: PrintNotice? = null,
    val printFault: PrintFault? = null,
    val printFaultText: String? = null,
    val printing: Boolean = false,

    // ── Order methods ──
    val orderTypes: List<OrderType> = emptyList(),

    // ── Shop receipt settings ──
    val shopServiceText: String = "",
    val shopRoundingText: String = "",
    /** Receipt footer message. Default empty. */
    val shopFooter: String = "",
    val shopTips: Boolean = true,
    val shopNegativeStock: Boolean = true,
    /** Z-report cash detail. Null = unknown. */
    val shopZCashDetail: Boolean? = null,

    val qpRequired: Boolean = false,
    val qpLimitText: String = "",
    /** Save in flight. */
    val qpSaving: Boolean = false,
    val qpSavedTick: Long = 0L,
    val qpError: String? = null,

    // ── Kitchen printing ──
    /** Master toggle for kitchen printing. Off by default. */
    val shopKitchen: Boolean = false,
    /** Print the receipt for online orders. On by default. */
    val shopPrintOnlineReceipt: Boolean = true,
    /** Print the kitchen ticket for online orders. On by default. */
    val shopPrintOnlineKot: Boolean = true,
    /** Kitchen-docket language code. Default "ar". */
    val kitchenPrintLang: String = "ar",
    /** Single combined kitchen docket. Default off. */
    val kitchenPrintSingle: Boolean = false,
    /** Compact kitchen docket. Default off. */
    val kitchenPrintCompact: Boolean = false,
    /** Receipt-header blocks to hide. null = never loaded. */
    val headerHide: Set<String>? = null,
    /** Kitchen-docket elements to hide. null = never loaded. */
    val kitchenHide: Set<String>? = null,
    /** Kitchen docket paper size. Default "normal". */
    val kitchenPrintSize: String = "normal",
    /** Available kitchen-docket sizes; falls back to the local list. */
    val kitchenPrintSizes: List<KitchenPrintSize> = KitchenSizes.FALLBACK,
    /** Receipt line language code. Default "ar". */
    val receiptPrintLang: String = "ar",
    val kitchenScreensProbe: ScreenProbe = ScreenProbe.CHECKING,
    /** Count of attached kitchen screens. */
    val kitchenScreens: Int = 0,

    /** Enumerated external displays. */
    val customerScreens: List<KioskDisplay> = emptyList(),
    /** Currently tied customer screen; `Unknown` until probed. */
    val customerScreen: CustomerScreen = CustomerScreen.Unknown,
    /** Screen id currently being tied. null = idle. */
    val tyingScreen: String? = null,
    val tieError: String? = null,
    val kitchenSaving: Boolean = false,
    val kitchenSavedTick: Long = 0L,
    val kitchenError: String? = null,
    /** Shop save in flight. */
    val shopSaving: Boolean = false,
    val shopSavedTick: Long = 0L,
    val shopError: String? = null,

    // ── Tax ──
    /** Whether this shop is VAT-registered. Default true. */
    val shopVatRegistered: Boolean = true,
    /** Shop tax details. Null = not set. */
    val shopTax: TaxView? = null,
    /** The fetched shop row; null until loaded. */
    val shopRow: Shop? = null,
    /** Fetch in flight. */
    val shopLoading: Boolean = false,
    /** A fetched shop row has been applied. */
    val shopLoaded: Boolean = false,
    /** VAT status. null = not yet returned. */
    val vat: VatStatus? = null,

    // ── Order type editing ──
    val typesEditing: Boolean = false,
    val typesSaving: Boolean = false,
    val typesError: String? = null,
    /** Set when the Add form is missing a name. */
    val typesNeedName: Boolean = false,
    /** Most recently minted code; null when none. */
    val mintedCode: String? = null,
    val mintBusy: Boolean = false,

    // ── Devices ──
    val devices: List<Device> = emptyList(),
    val saving: Boolean = false,
    val savedTick: Long = 0L,
    val error: String? = null,
)
