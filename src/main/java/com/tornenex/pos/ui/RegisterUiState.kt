/*
 * Holds one immutable snapshot of the point-of-sale register screen, with every dialog flag, draft
 * input, busy marker and server echo the screen draws from. The local cart is the working copy,
 * and the server order echo is only trusted when cartRevision equals syncedRevision and the echo
 * has lines. Money members build on each other: subtotal and the document discount feed payable,
 * and payable with payRows and payPeople feeds remaining, splitState, dueNow and canPay. As a data
 * class it is changed by copy(), so each copy recomputes its lazy members once and its getters on
 * every read.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.Catalog
import com.tornenex.pos.data.Floor
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.JournalEntry
import com.tornenex.pos.data.MemberCard
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.OrderCashback
import com.tornenex.pos.data.OrderType
import com.tornenex.pos.data.OrderVoucher
import com.tornenex.pos.data.PayWithOptions
import com.tornenex.pos.data.PendingShiftReport
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.Shift
import com.tornenex.pos.data.ShiftAutoClose
import com.tornenex.pos.data.ShiftCountView
import com.tornenex.pos.data.Shop
import com.tornenex.pos.data.SplitSibling
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.TotalsPreview
import com.tornenex.pos.data.ZatcaDeviceStatus
import com.tornenex.pos.data.ZatcaStatus
import com.tornenex.pos.offline.OfflineMemberIn
import com.tornenex.pos.offline.TempSale
import com.tornenex.pos.ui.register.ApprovalAsk
import com.tornenex.pos.ui.register.DiscountPolicy
import com.tornenex.pos.ui.register.DiscountRules
import com.tornenex.pos.ui.register.SplitTender
import com.tornenex.pos.ui.register.TicketFate
import com.tornenex.pos.ui.shift.PrintIssue
import com.tornenex.pos.util.CustomerScreen
import com.tornenex.pos.util.FreeItems
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.Refusal
import com.tornenex.pos.util.ShowKind
import com.tornenex.pos.util.TicketRules

/**
 * A fresh instance starts in the LOADING phase with an empty cart, no shop or catalog, one paying
 * person and activation marked skippable.
 */
data class RegisterUiState(
    val place: TillPlace? = null,
    val shop: Shop? = null,
    val phase: RegisterPhase = RegisterPhase.LOADING,
    val catalog: Catalog? = null,
    val catalogLoading: Boolean = false,
    val section: String? = null,
    val query: String = "",
    val orderId: String = "",
    val cart: List<CartLine> = emptyList(),
    val tableId: String? = null,
    val floor: Floor? = null,
    val floorOpen: Boolean = false,
    val order: Order? = null,
    val cartRevision: Long = 0L,
    val syncedRevision: Long = 0L,
    val syncing: Boolean = false,
    val unsynced: Boolean = false,
    val netDown: Boolean = false,
    val tempDone: TempSale? = null,
    val offlinePending: Int = 0,
    val fromCache: Boolean = false,
    val member: MemberCard? = null,
    val memberPhone: String = "",
    val offlineMember: OfflineMemberIn? = null,
    val memberBusy: Boolean = false,
    val memberNotFound: Boolean = false,
    val optionPicker: Product? = null,
    val lineEdit: String? = null,
    val rewardsOpen: Boolean = false,

    val availabilityOpen: Boolean = false,
    val availabilityBusy: Set<String> = emptySet(),
    val modifierBusy: Set<String> = emptySet(),
    val availabilityError: String? = null,
    val availabilityQuery: String = "",

    val scanOpen: Boolean = false,
    val scanUnknown: Boolean = false,
    val scanDetail: String? = null,
    val catalogError: String? = null,

    val heldOpen: Boolean = false,
    val heldOpening: String? = null,
    val resumeAsk: JournalEntry? = null,

    val sellingPackage: Boolean = false,
    val tableOff: Boolean = false,
    val floorReading: Boolean = false,

    val prearrivalToken: String? = null,

    val displayScanLeft: Int? = null,
    val displayScanBusy: Boolean = false,
    val displayScanError: String? = null,
    val displayScanTimedOut: Boolean = false,

    val customerScreen: CustomerScreen = CustomerScreen.Unknown,
    val showing: ShowKind? = null,
    val showBusy: Boolean = false,
    val showNotice: String? = null,

    val paying: Boolean = false,
    val payRows: List<PayRow> = emptyList(),
    val payMethod: String = "",
    val tenderedText: String = "",
    val referenceText: String = "",
    val loading: Boolean = false,

    val done: IssueResponse? = null,

    val doneOrderCode: String? = null,

    val doneNextSplit: SplitSibling? = null,

    val payPeople: Int = 1,

    val splitItemsOpen: Boolean = false,

    val splitting: Boolean = false,

    val doneReplayed: Boolean = false,

    val zatcaPending: Boolean = false,

    val printing: Boolean = false,

    val printOutcome: String? = null,

    val orderTypes: List<OrderType> = emptyList(),
    val orderType: String? = null,
    val kitchenNote: String? = null,

    val error: String? = null,

    val refusal: Refusal? = null,

    val sellingBlocked: Refusal? = null,

    val payableMoved: Boolean = false,

    val rowsPayable: Double? = null,

    val dueChanged: Boolean = false,

    val giftNote: GiftNote? = null,

    val offerCode: String = "",

    val offerChoice: List<String>? = null,

    val offersListOpen: Boolean = false,

    val useCashback: Boolean = false,

    val offersBusy: Boolean = false,

    val offersNote: String? = null,

    val holdings: PayWithOptions? = null,
    val holdingsBusy: Boolean = false,

    val swapAsk: SwapAsk? = null,
    val holdingsLoading: Boolean = false,

    val shiftFloatText: String = "",
    val shift: Shift? = null,
    val shiftUnknown: Boolean = false,
    val shiftBusy: Boolean = false,
    val shiftError: String? = null,

    val shiftRefusal: Refusal? = null,
    val tillCash: TillCash? = null,

    val pendingReport: PendingShiftReport? = null,
    val pendingZ: Shift? = null,
    val pendingZError: String? = null,

    val pendingPrinted: Boolean = false,

    val pendingPrinting: Boolean = false,

    val pendingPrintIssue: PrintIssue? = null,

    val lastCount: ShiftCountView? = null,

    val autoClose: ShiftAutoClose? = null,

    val counting: Boolean = false,
    val countError: String? = null,

    val cashAsk: CashAsk? = null,

    val zatca: ZatcaStatus? = null,

    val deviceZatca: ZatcaDeviceStatus? = null,

    val activateBusy: Boolean = false,
    val activateError: String? = null,

    val activateDone: Boolean = false,

    val held: List<Order> = emptyList(),
    val heldLoading: Boolean = false,

    val pairCode: String = "",
    val pairName: String = "",
    val pairBusy: Boolean = false,

    val pairedCode: String? = null,

    val pairMinted: String? = null,

    val pairMintBusy: Boolean = false,

    val pairRefusal: Refusal? = null,

    val pairFallbackName: String = "",

    val activateRefusal: Refusal? = null,

    val activateSkippable: Boolean = true,

    val docDiscountPct: Double? = null,
    val docDiscountGross: Double? = null,
    val docDiscountReasonKey: String? = null,
    val docDiscountReason: String? = null,

    val discountPolicy: DiscountPolicy? = null,

    val discountTarget: String? = null,

    val approvalAsk: ApprovalAsk? = null,

    val approvalCode: String? = null,

    val myCodeOpen: Boolean = false,
    val discountBusy: Boolean = false,

    val typedTable: String? = null,

    val typedTableOpen: Boolean = false,

    val noteFor: String? = null,

    val sentNote: String? = null,

    val sending: Boolean = false,

    val sendFailed: Boolean = false,
) {

    val sections: List<String> by lazy {
        // Keeps the order in which sections first appear in the catalog, not the menu sort, drops
        // blank or missing section names and removes duplicates; without a catalog the list is
        // empty.
        catalog?.products?.mapNotNull { p -> p.sectionAr?.takeIf { it.isNotBlank() } }?.distinct()
            ?: emptyList()
    }

    // Lazy and outside the constructor, so it is left out of equals and hashCode and is built once
    // per copy on first read.
    val visibleProducts: List<Product> by lazy { filterProducts() }

    // Adds up the gross of each cart line through TicketRules on every read, so it always follows
    // the current cart rather than the server echo.
    val subtotal: Double get() = TicketRules.subtotal(cart.map { it.gross })

    // True while the cart has changed since the last sync; for example cartRevision 5 against
    // syncedRevision 4 makes every live member below fall back to null or zero.
    val echoStale: Boolean get() = cartRevision != syncedRevision

    val liveTotals: TotalsPreview?
        get() = order?.takeIf { !echoStale && it.lines.isNotEmpty() }?.totalsPreview

    val docDiscountOff: Double
        get() {
            val pct = docDiscountPct ?: 0.0
            val gross = docDiscountGross ?: 0.0
            // A positive percentage wins over a gross amount, and the gross amount is capped at
            // the subtotal: subtotal 80 with gross 100 takes 80 off, while pct 10 with gross 5
            // uses pctOff(80, 10). Zero or negative inputs take nothing off.
            return when {
                pct > 0.0 -> DiscountRules.pctOff(subtotal, pct)
                gross > 0.0 -> minOf(subtotal, gross)
                else -> 0.0
            }
        }

    val payable: Double
        get() = liveTotals?.payable
            ?: TicketRules.cashRound(
                TicketRules.payable(subtotal - docDiscountOff),
                shop?.cashRoundingTo,
            )

    val livePrepaid: Double
        get() = order?.takeIf { !echoStale && it.lines.isNotEmpty() }?.totalsPreview?.prepaid
            ?.takeIf { it > 0.0 }
            ?: 0.0

    val liveCashback: OrderCashback?
        get() = order?.takeIf { !echoStale && it.lines.isNotEmpty() }?.cashback?.takeIf { it.sar > 0.0 }

    val liveVoucher: OrderVoucher?
        get() = order?.takeIf { !echoStale && it.lines.isNotEmpty() }?.voucherShare

    // The VAT rate falls back to 15.0 when no shop is loaded.
    val split: TicketRules.Split get() = TicketRules.split(payable, shop?.vatRate ?: 15.0)

    val units: Int get() = cart.sumOf { it.qty }.toInt()
    val paidSoFar: Double get() = TicketRules.paid(payRows.map { it.amount })

    // Compares the tendered rows against payable, so a change in the echo's payable also moves
    // what is left to pay.
    val remaining: Double get() = TicketRules.remaining(payRows.map { it.amount }, payable)

    val splitState: SplitTender.State get() = SplitTender.state(payable, payRows, payPeople)

    // With two or more people the amount due is this person's share from split tender; with one it
    // is all that remains.
    val dueNow: Double get() = if (payPeople > 1) splitState.due else remaining

    private val zeroThatWasPaid: Boolean
        get() {
            // Lets a cart whose payable is zero still go to payment when the synced echo shows a
            // paid-with line or a positive gross, or holds a free item.
            val o = order ?: return false
            // A stale echo can't vouch for the current cart, so it never counts here.
            if (cartRevision != syncedRevision) return false
            val paid = o.lines.any { PayWithRules.isPaid(it) } ||
                (o.totalsPreview.gross > 0.0)
            val free = o.lines.any { FreeItems.isFreeLine(it) }
            if (!paid && !free) return false
            return true
        }

    val canPay: Boolean
        get() = cart.isNotEmpty() &&
            (payable > 0.0 || liveVoucher != null || liveCashback != null || zeroThatWasPaid) &&
            sellingBlocked == null && phase == RegisterPhase.READY && !loading &&
            !TicketFate.hasUnpriced(cart.map { it.unitGross })

    // Products are ordered by their menu sort; sortedBy is stable, so equal sorts keep catalog
    // order among themselves.
    private fun filterProducts(): List<Product> {
        val base = (catalog?.products ?: emptyList())
            .sortedBy { it.sort }
        // A null section shows every product, and any other value must match sectionAr exactly.
        val bySection = if (section == null) base else base.filter { it.sectionAr == section }
        val q = query.trim()
        // A blank or whitespace-only query returns the section list unfiltered.
        if (q.isEmpty()) return bySection
        // Names and SKU match on a substring ignoring case, but a barcode must equal the trimmed
        // query exactly, so a partial scan finds no barcode.
        return bySection.filter { p ->
            p.nameAr.contains(q, ignoreCase = true) ||
                (p.nameEn?.contains(q, ignoreCase = true) == true) ||
                (p.sku?.contains(q, ignoreCase = true) == true) ||
                p.barcodes.any { it.barcode == q }
        }
    }
}
