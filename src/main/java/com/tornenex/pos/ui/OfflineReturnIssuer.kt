/*
 * Builds a temporary refund from the return screen's picks while the server is out of reach, then
 * hands it to each consumer in a fixed order. The picks are matched against the source invoice.
 * OfflineRefundBuilder then runs on the IO dispatcher with the branch, device key and id, the
 * total and the kept shop. On a result, ReturnViewModel's shared state is written first, then
 * OfflineWake is rung, then printTempRows is called. Only after that does onIssued receive an
 * IssueResponse wrapping the note. A null result ends at the state update.
 */
package com.tornenex.pos.ui

import android.app.Application
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.offline.OfflineCache
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.offline.OfflineWake
import com.tornenex.pos.offline.TempPaper
import com.tornenex.pos.offline.TempReceipt
import com.tornenex.pos.offline.TempRefund
import com.tornenex.pos.offline.printTempRows
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Issues a return without the server: the temporary refund is built on the IO dispatcher, shown as
 * the issued note, the offline sync is woken and the temporary receipt is printed. If the refund
 * couldn't be built, the state shows an error and nothing is issued.
 */
internal class OfflineReturnIssuer(
    private val doc: Invoice,
    private val s: ReturnUiState,
    private val viewModel: ReturnViewModel,
    private val tenders: List<RefundTender>,
    private val onIssued: (IssueResponse) -> Unit,
    private val branch: String,
    private val deviceKey: String,
    private val deviceId: String,
    private val total: Double,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is never used; the only dispatcher switch is the withContext call below.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // associateBy keeps the last line when two invoice lines share an id.
        val byId = doc.lines.associateBy { it.id }
        // Only picked lines that still exist on the source invoice, paired with the picked quantity.
        val picked = s.picked.mapNotNull { p -> byId[p.id]?.let { it to p.picked } }
        // Read before the IO switch, on the calling dispatcher, and handed to the builder as it
        // is.
        val shop = viewModel.keptShop()
        // One timestamp is taken before the IO step and passed into the build.
        val at = Instant.now()
        // The builder object is the withContext block, so this suspends until it returns the
        // refund or null.
        val built: TempRefund? = withContext(
            Dispatchers.IO,
            OfflineRefundBuilder(
                viewModel, s, branch, deviceKey, deviceId, at, doc, picked, tenders, total, shop,
            ),
        )
        // A null result means the refund was not built, so the busy flag is cleared and the error
        // shown, and nothing is printed or woken.
        if (built == null) {
            viewModel._state.update {
                it.copy(
                    issuing = false,
                    issueError = "ما انحفظ الإرجاع المؤقت على الجهاز — ما تم الإرجاع. حاول مرة ثانية.",
                )
            }
            return
        }
        // The note's key comes from the refund's chain and sequence, so each temporary refund maps
        // to one note.
        val note = OfflineInvoices.refundAsInvoice(built, OfflineInvoices.key(built.chain, built.seq))
        // A fresh client reference is issued here so the next return gets its own reference, since
        // this one is now used.
        viewModel._state.update {
            it.copy(
                clientRef = ReturnViewModel.newClientRef(),
                issuing = false,
                issued = note,
                tempIssued = built,
            )
        }
        // The sync is woken only after the state holds the refund, so it runs once the refund is
        // recorded as issued.
        OfflineWake.ring()
        // Only a cash tender opens the drawer, and only when the device has drawer kick enabled;
        // card-only refunds print without a kick.
        val cash = tenders.any { PayMethods.isCash(it.method) }
        // When the refund carries no paper a default TempPaper is used, and the logo is the one
        // cached for the refund's own place.
        printTempRows(
            viewModel.getApplication<Application>(),
            viewModel.repo.device,
            TempReceipt.refundRows(
                built,
                built.paper ?: TempPaper(),
                logo = OfflineCache.logo(viewModel.getApplication<Application>(), built.placeId),
            ),
            cash && viewModel.repo.device.drawerKick,
        )
        // The caller hears of the issue last, after the state update and the print call.
        onIssued(IssueResponse(invoice = note))
    }
}
