/*
 * Builds a refund without a connection and adds it to the ReturnViewModel's offline queue,
 * producing the kept TempRefund. Return state, picked lines and tenders feed OfflineRefund.build.
 * Its result then gets a paper block: a TempPaper with the shop name, cashier, till and payment
 * labels, plus a VAT summary when the shop charges VAT, wrapped by TempSeller.on. The counter and
 * the receipt number are requested from the queue before the refund is built, and add is the last
 * queue call.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoiceLine
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.data.Shop
import com.tornenex.pos.offline.OfflineRefund
import com.tornenex.pos.offline.OfflineRules
import com.tornenex.pos.offline.TempPay
import com.tornenex.pos.offline.TempPaper
import com.tornenex.pos.offline.TempRefund
import com.tornenex.pos.offline.TempSeller
import com.tornenex.pos.offline.TempVat
import com.tornenex.pos.ui.register.RefundRules

import kotlinx.coroutines.CoroutineScope

import java.time.Instant

/**
 * Builds a refund offline and adds it to the queue.
 *
 * Returns the queued refund, or null when building failed or the queue
 * refused it.
 */
internal class OfflineRefundBuilder(
    private val viewModel: ReturnViewModel,
    private val state: ReturnUiState,
    private val branch: String,
    private val deviceKey: String,
    private val deviceId: String,
    private val at: Instant?,
    private val doc: Invoice,
    private val picked: List<Pair<InvoiceLine, Double>>,
    private val tenders: List<RefundTender>,
    private val total: Double,
    private val shop: Shop?,
) : suspend (CoroutineScope) -> TempRefund? {
    /**
     * Any exception, including a null at, turns into a null result, so callers cannot tell a build
     * failure from a refused add.
     */
    override suspend fun invoke(scope: CoroutineScope): TempRefund? = runCatching {
        // Every queue call below goes to this one queue instance.
        val q = viewModel.queue()
        // A blank state ref is replaced by a fresh one here, but the state itself keeps the blank
        // value.
        val ref = state.clientRef.ifBlank { ReturnViewModel.newClientRef() }
        // The counter is read per device id.
        val seq = q.counter(deviceId)
        // The receipt number is drawn from the day of at, so at must be set; a null at throws and
        // yields null.
        val receiptNo = q.nextReceipt(OfflineRules.dayOf(at!!))
        // Disposition and reason are derived the same way as in the online credit-note path. Any
        // disposition except NONE restocks, WASTE also marks waste, and the reason is trimmed and
        // then clamped. The token store's account id is passed as both cashier and accountId.
        val r = OfflineRefund.build(
            clientRef = ref,
            placeId = branch,
            deviceKey = deviceKey,
            tillCode = viewModel.repo.device.code,
            counter = seq,
            receiptN = receiptNo,
            at = at,
            original = doc,
            picked = picked,
            reason = RefundRules.clampReason(state.reason.trim()),
            restock = state.disposition != Disposition.NONE,
            waste = state.disposition == Disposition.WASTE,
            wasteReason = state.wasteReason,
            tender = tenders,
            total = total,
            cashier = viewModel.repo.tokenStore.accountId,
            accountId = viewModel.repo.tokenStore.accountId,
        )
        // Paper data the seller block is derived from.
        val paper = TempPaper(
            shop = shop?.nameAr?.takeIf { it.isNotBlank() } ?: "",
            cashier = viewModel.repo.tokenStore.name ?: "",
            till = viewModel.repo.device.code ?: "",
            payments = tenders.map { t ->
                TempPay(
                    // A typed label wins; otherwise the known method's label, else the raw key.
                    label = t.methodLabel?.takeIf { it.isNotBlank() }
                        ?: (PayMethods.BUILTINS + PayMethods.OTHER).find { it.key == t.method }?.labelAr
                        ?: t.method,
                    amount = t.amount.toDoubleOrNull() ?: 0.0,
                )
            },
            vat = if (shop != null && shop.tax.vat) {
                // The VAT block is built only for a shop with VAT enabled, with the captured total
                // as the tax total.
                TempVat.of(
                    number = shop.seller?.vatNumber?.trim().orEmpty(),
                    lines = r.lines.map { Triple(it.gross, it.vatCategory, it.vatRate) },
                    payable = total,
                )
            } else null,
        )
        // The paper's shop name is blank unless nameAr is non-blank, and a tender amount that does
        // not parse is printed as 0.0. The built refund is copied with this paper before it is
        // offered to the queue.
        val kept = r.copy(paper = TempSeller.on(paper, shop))
        // The refund is returned only when the queue accepts it; a refused add returns null even
        // though the refund was built.
        if (q.add(kept)) kept else null
    }.getOrNull()
}
