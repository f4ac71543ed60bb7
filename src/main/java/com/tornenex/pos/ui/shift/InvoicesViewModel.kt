package com.tornenex.pos.ui.shift

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.KitchenRouting
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.offline.OfflineQueue
import com.tornenex.pos.offline.OfflineRefund
import com.tornenex.pos.offline.OfflineRules
import com.tornenex.pos.offline.printTempRows
import com.tornenex.pos.util.Printer
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update

class InvoicesViewModel(
    app: Application,
    internal val repo: PosRepository,
) : AndroidViewModel(app) {

    internal val doors = ShiftDoors(repo.tokenStore, repo.device)

    internal val _state = MutableStateFlow(InvoicesUiState())
    val state: StateFlow<InvoicesUiState> = _state.asStateFlow()

    /** Bumped on every load; a load or page answering an older ticket is dropped. */
    private var listTicket: Int = 0

    init {
        viewModelScope.launch {
            AccountScope.generation
                .drop(1)
                .collect(InvoicesStateReset(this@InvoicesViewModel))
        }
    }

    /** The loaded pages' server rows alone — paging appends to them. */
    internal var serverRows: List<InvoiceListRow> = emptyList()

    /** Records whose drawer kick already went out — the drawer opens once per record. */
    private val kickedNotes: MutableSet<String> = mutableSetOf()

    internal fun queue(): OfflineQueue = OfflineQueue.get(getApplication())

    internal val offlineOn: Boolean get() = repo.device.offlineSales

    internal fun nowIso(): String = OfflineRules.isoMillis(Instant.now())

    /**
     * This place's units still on the device, each shaped as a list row;
     * a sale carries its order code. Any failure reads as no rows.
     */
    private suspend fun temporaryRows(placeId: String): List<InvoiceListRow> {
        if (!offlineOn) return emptyList()
        return withContext(Dispatchers.IO) {
            runCatching {
                val q = queue()
                q.unsigned(placeId).map { r ->
                    OfflineInvoices.row(r).copy(
                        orderCode = if (r.kind == "sale") q.read(r.chain, r.seq)?.orderCode else null,
                    )
                }
            }.getOrDefault(emptyList())
        }
    }

    /** Another page of the same result — what the list scrolls into. */
    fun loadMore(placeId: String) {
        val s = _state.value
        val cursor = s.nextCursor ?: return
        // Paging is refused while a first load or another page is in flight, and while a kept list
        // is shown, since a kept list has no server cursor to continue from.
        if (s.loadingMore || s.loading || s.keptListAt != null) return
        // Claims before the suspension point, then looks before it commits:
        // a page answering a list that has since been replaced is dropped.
        val mine = listTicket
        _state.update { it.copy(loadingMore = true) }
        launchForAccount(viewModelScope) {
            val r = doors.invoicesPage(placeId, cursor)
            // The ticket check catches a full reload that started after this page was claimed; the
            // cursor check catches any other change to the list's cursor. Either way the fetched
            // rows belong to a different list and must not be appended.
            if (mine != listTicket || _state.value.nextCursor != cursor) {
                // A newer load replaced this list: drop the page, but release
                // the scroll lock so later scrolls are not refused.
                _state.update { it.copy(loadingMore = false) }
                return@launchForAccount
            }
            when (r) {
                is ApiResult.Success -> {
                    // Server rows are kept apart from the merged rows so a later offline step can
                    // work on the server's pages alone.
                    serverRows = InvoicePaging.appended(serverRows, r.data)
                    if (offlineOn) withContext(
                        Dispatchers.IO,
                        ServerRowsKeeper(this@InvoicesViewModel, placeId),
                    )
                    _state.update {
                        it.copy(
                            rows = InvoicePaging.appended(it.rows, r.data),
                            nextCursor = InvoicePaging.next(r.headers),
                            loadingMore = false,
                        )
                    }
                }
                // On failure the cursor is dropped and the reason shown.
                is ApiResult.Error -> _state.update {
                    // With the cursor gone, no further page is attempted until the next full load.
                    it.copy(nextCursor = null, loadingMore = false, error = r.message)
                }
            }
        }
    }

    /** Load one place's first page of invoices. */
    fun load(placeId: String) {
        // Taking a new ticket here makes every older load and page in flight drop its answer when
        // it returns.
        val mine = ++listTicket
        _state.update { it.copy(loading = true, keptListAt = null) }
        launchForAccount(viewModelScope) {
            // Device-held rows accompany online, offline and failed loads alike.
            val r = doors.invoicesPage(placeId)
            // Read after the page so both are taken before the ticket check; a failed read yields
            // an empty list rather than failing the load.
            val temps = temporaryRows(placeId)
            // A newer load replaced this one.
            if (mine != listTicket) return@launchForAccount
            when (r) {
                is ApiResult.Success -> {
                    serverRows = r.data
                    if (offlineOn) withContext(
                        Dispatchers.IO,
                        FirstPageKeeper(this@InvoicesViewModel, placeId, r),
                    )
                    _state.update {
                        it.copy(
                            rows = OfflineInvoices.merge(temps, r.data),
                            loading = false,
                            nextCursor = InvoicePaging.next(r.headers),
                            error = null,
                            keptListAt = null,
                        )
                    }
                }
                is ApiResult.Error -> {
                    // Offline (code -1): show what the device knows rather
                    // than only naming the failure.
                    val kept = if (r.code == -1 && offlineOn) {
                        withContext(
                            Dispatchers.IO,
                            KeptListReader(this@InvoicesViewModel, placeId),
                        )
                    } else null
                    // The device's own view is shown when a kept page exists, or when the failure
                    // was offline and there are device-held rows; any other failure only shows its
                    // message.
                    if (kept != null || (r.code == -1 && temps.isNotEmpty())) {
                        // Rows newer than the kept page, plus the device-held ones.
                        val since = kept?.second?.let { at ->
                            withContext(
                                Dispatchers.IO,
                                SyncedSinceReader(this@InvoicesViewModel, placeId, at),
                            )
                        } ?: emptyList()
                        _state.update {
                            it.copy(
                                rows = OfflineInvoices.merge(temps + since, kept?.first ?: emptyList()),
                                loading = false,
                                nextCursor = null,
                                error = null,
                                keptListAt = kept?.second ?: nowIso(),
                            )
                        }
                    } else {
                        _state.update { it.copy(loading = false, error = r.message) }
                    }
                }
            }
        }
    }

    /** Open one invoice the cashier tapped in the list. */
    fun open(id: String, refunded: Invoice? = null) {
        // Opening a document drops the kept-list marker.
        _state.update { it.copy(keptListAt = null) }
        launchForAccount(viewModelScope, InvoiceOpener(id, this, refunded))
    }

    /** One device-held unit — a sale, or a return drawn from one — as a document. */
    internal fun temporaryDoc(chain: String, seq: Long): Invoice? {
        val q = queue()
        val key = OfflineInvoices.key(chain, seq)
        // A unit is read as a sale first and, only if none exists, as a return.
        return q.read(chain, seq)?.let { OfflineRefund.asInvoice(it, key) }
            ?: q.readRefund(chain, seq)?.let { OfflineInvoices.refundAsInvoice(it, key) }
    }

    /** Try the device-held unit's hand-off again, then reload the list. */
    fun retry(inv: Invoice) {
        val temporary = inv.temporary ?: return
        // The unit key has the form "chain:seq"; a seq that does not parse as a number leaves the
        // call doing nothing.
        val chain = temporary.substringBefore(':')
        val seq = temporary.substringAfter(':').toLongOrNull() ?: return
        launchForAccount(viewModelScope) {
            // The hand-off runs to its end on the IO dispatcher before the list reloads, so the
            // reload sees its result.
            withContext(Dispatchers.IO, RefusedUnitRetry(this@InvoicesViewModel, chain, seq))
            _state.update { it.copy(retried = true) }
            // Without a known place the retry still runs but the list is not reloaded.
            repo.device.placeId?.let { load(it) }
        }
    }

    /**
     * Closing clears the panel and every per-document result, but leaves the list and its paging
     * as they are.
     */
    fun close() = _state.update {
        it.copy(
            detail = null, printIssue = null, xml = null, xmlError = null,
            notice = null, debitedNote = null,
            retried = false, temporaryRow = null, kitchenReprint = null,
        )
    }

    /**
     * Reprint an invoice: a device-held one from its local unit, any other
     * from the server's bytes.
     */
    fun reprint(inv: Invoice) {
        if (_state.value.printing) return
        // Device-held documents skip the server print rule and print from their local unit.
        if (inv.temporary != null) return reprintTemporary(inv)
        // InvoiceRules decides whether this document may print.
        if (!InvoiceRules.mayPrint(inv.subtype, inv.zatca.cleared)) return
        _state.update { it.copy(printing = true, printIssue = null) }
        launchForAccount(viewModelScope) {
            val issue = printServerBytes(repo, ReprintReceiptBytes(this@InvoicesViewModel, inv))
            _state.update { it.copy(printing = false, printIssue = issue) }
        }
    }

    /**
     * Send the invoice's kitchen tickets to the kitchen printers again. Each
     * ticket is routed by its station against this device's printers; a
     * ticket without a printer here is skipped, and the answer says how far
     * it got.
     */
    fun reprintKitchen(inv: Invoice) {
        if (_state.value.kitchenPrinting) return
        // Only server-held, non-kept sales reprint to the kitchen.
        if (inv.temporary != null) return
        if (inv.keptAt != null) return
        if (inv.isCreditNote()) return
        _state.update { it.copy(printIssue = null, kitchenPrinting = true, kitchenReprint = null) }
        launchForAccount(viewModelScope) {
            var issue: PrintIssue? = null
            var outcome: KitchenReprint? = null
            when (val tickets = doors.invoiceKitchenTickets(inv.id)) {
                is ApiResult.Error -> issue = PrintIssue.Server(tickets.message)
                is ApiResult.Success -> when {
                    tickets.data.isEmpty() -> outcome = KitchenReprint.NOTHING_SENT
                    else -> {
                        val own = repo.device.kitchenTarget
                        // This place's kitchen stations.
                        val venue = repo.device.placeId?.let(repo.device::kitchenStations) ?: emptyList()
                        var printed = 0
                        for (ticket in tickets.data) {
                            // A ticket whose station has no printer on this device is skipped
                            // without counting as an error.
                            val target = KitchenRouting.target(ticket.station, venue, own)
                                ?: continue // no printer for this station here
                            when (val bytes = doors.kitchenTicketBytes(ticket.id, target.widthMm)) {
                                is ApiResult.Success ->
                                    when (Printer.send(target.host, target.port, bytes.data)) {
                                        is Printer.Outcome.Sent -> printed++
                                        else -> issue = PrintIssue.PrinterFailed
                                    }
                                is ApiResult.Error -> issue = PrintIssue.Server(bytes.message)
                            }
                        }
                        // Example: three tickets, one printed and one failed, gives PRINTED with
                        // the printer issue also shown; none printed with no issue means every
                        // ticket was skipped.
                        outcome = when {
                            // Any copy out is a success.
                            printed > 0 -> KitchenReprint.PRINTED
                            // Nothing was reachable to try — named, not silent.
                            issue == null -> KitchenReprint.NO_PRINTER
                            else -> null
                        }
                    }
                }
            }
            _state.update { it.copy(printIssue = issue, kitchenPrinting = false, kitchenReprint = outcome) }
        }
    }

    private fun reprintTemporary(inv: Invoice) {
        val temporary = inv.temporary ?: return
        val chain = temporary.substringBefore(':')
        val seq = temporary.substringAfter(':').toLongOrNull() ?: return
        // Holds both print locks while the device-held copy prints.
        _state.update { it.copy(printing = true, recordPrinting = true, printIssue = null) }
        launchForAccount(viewModelScope) {
            val rows = withContext(
                Dispatchers.IO,
                TemporaryReprintRows(this@InvoicesViewModel, chain, seq),
            )
            val outcome = rows
                ?.let { printTempRows(getApplication(), repo.device, it, false) }
                ?: "failed"
            _state.update {
                it.copy(
                    printing = false,
                    recordPrinting = false,
                    printIssue = when (outcome) {
                        "sent" -> null
                        "none" -> PrintIssue.NoPrinter
                        else -> PrintIssue.PrinterFailed
                    },
                )
            }
        }
    }

    /**
     * Print a cash-movement record. A record that moved cash also kicks the
     * cash drawer, once per record.
     *
     * Guarded by `recordPrinting` alone: its only lock is another print's.
     */
    fun printRecord(note: Invoice) {
        // Only the record lock is checked, so a record can print while an invoice reprint, which
        // takes the other lock, is running.
        if (_state.value.recordPrinting) return
        if (note.temporary != null) return reprintTemporary(note)
        // The kick is decided before printing: the device must allow kicks, the record must have
        // moved cash, and this record must not have kicked before.
        val kick = repo.device.drawerKick &&
            InvoiceRules.movedCash(note.payments) &&
            note.id !in kickedNotes
        _state.update { it.copy(recordPrinting = true, printIssue = null) }
        launchForAccount(viewModelScope) {
            val issue = printServerBytes(
                repo,
                ReturnRecordBytes(this@InvoicesViewModel, note, kick),
            )
            // A kick counts only with a print that came out.
            if (issue == null && kick) kickedNotes += note.id
            _state.update { it.copy(recordPrinting = false, printIssue = issue) }
        }
    }

    /**
     * Print a document record; like [printRecord], one that moved cash kicks
     * the drawer once.
     */
    fun printDocument(note: Invoice) {
        if (_state.value.recordPrinting) return
        val kick = repo.device.drawerKick &&
            InvoiceRules.movedCash(note.payments) &&
            note.id !in kickedNotes
        _state.update { it.copy(recordPrinting = true, printIssue = null) }
        launchForAccount(viewModelScope) {
            val issue = printServerBytes(
                repo,
                NoteDocumentBytes(this@InvoicesViewModel, note, kick),
            )
            if (issue == null && kick) kickedNotes += note.id
            _state.update { it.copy(recordPrinting = false, printIssue = issue) }
        }
    }

    /** Fetch this document's XML and hold it for export. */
    fun fetchXml(inv: Invoice) {
        if (_state.value.xmlBusy) return
        _state.update { it.copy(xmlBusy = true, xmlError = null) }
        launchForAccount(viewModelScope) {
            when (val r = doors.xml(inv.id)) {
                is ApiResult.Success -> _state.update {
                    it.copy(xmlBusy = false, xml = r.data, xmlName = InvoiceRules.xmlFileName(inv.number))
                }
                is ApiResult.Error -> _state.update { it.copy(xmlBusy = false, xmlError = r.message) }
            }
        }
    }

    /**
     * Clearing the bytes after saving stops the same export from being offered again.
     */
    fun xmlSaved() = _state.update { it.copy(xml = null) }

    /**
     * Open the result panel for a document the caller already holds.
     * [debited] is shown along with it.
     */
    fun show(inv: Invoice, debited: Invoice? = null) =
        _state.update {
            // Showing a document clears any earlier list error along with the previous document's
            // print, export and kitchen results.
            it.copy(
                error = null,
                detail = inv, printIssue = null, xml = null, xmlError = null,
                notice = null, debitedNote = debited, kitchenReprint = null,
            )
        }
}
