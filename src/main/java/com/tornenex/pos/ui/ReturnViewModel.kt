/*
 * A view model for a return screen that refunds items from an existing invoice and issues a credit
 * note for them. open() stores the invoice and branch and starts a fresh state. For credit notes
 * and deemed invoices it only flags the state offline; otherwise load() runs ReturnInvoiceLoader.
 * Every change to the picked lines calls requote(), which builds the quote locally from offlineDoc
 * when offline, or launches RefundRequote. issueCreditNote() turns the quote into wire refund
 * tenders and passes them to CreditNoteIssuer or OfflineReturnIssuer.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.PayMethod
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.RefundQuote
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.data.Shop
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.offline.OfflineCache
import com.tornenex.pos.offline.OfflineQueue
import com.tornenex.pos.offline.OfflineRefund
import com.tornenex.pos.ui.register.RefundRules
import com.tornenex.pos.util.GiftRules
import com.tornenex.pos.util.VoucherRules
import com.tornenex.pos.util.storedAppLang
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import java.util.UUID

class ReturnViewModel(app: Application, internal val repo: PosRepository) : AndroidViewModel(app) {
    internal val _state = MutableStateFlow(ReturnUiState())
    val state: StateFlow<ReturnUiState> = _state.asStateFlow()
    /**
     * Incremented by every requote() call made while an invoice is open, including calls with
     * nothing picked and offline calls; only the online path hands the new value to RefundRequote.
     */
    internal var quoteToken = 0
    internal var original: Invoice? = null
    fun originalPayments(): List<InvoicePayment> = original?.payments ?: emptyList()
    internal var placeId: String? = null
    val branch: String? get() = placeId
    /**
     * Set only by loadOffline once the document passes the refusal check, and cleared by open and
     * close; offlineQuote and issueOffline do nothing while it is null.
     */
    private var offlineDoc: Invoice? = null
    internal fun queue(): OfflineQueue = OfflineQueue.get(getApplication())
    /**
     * A failed cache read yields null, so the offline quote then gets no cash rounding step.
     */
    internal fun keptShop(): Shop? = placeId?.let { runCatching { OfflineCache.shop(getApplication(), it) }.getOrNull() }
    companion object {
        const val CREDIT_NOTE_TYPE = "381"
        fun newClientRef(): String = UUID.randomUUID().toString()
    }
    init {
        viewModelScope.launch {
            // drop(1) skips the first emission, so only later account generations trigger the
            // workspace reset.
            AccountScope.generation.drop(1).collect(ReturnWorkspaceReset(this@ReturnViewModel))
        }
    }
    fun open(invoice: Invoice, branch: String? = null) {
        original = invoice; offlineDoc = null
        // An explicit branch wins over the device's configured place.
        placeId = branch ?: repo.device.placeId
        ensureMethods()
        // Each open gets a new client reference. cashbackTendered sums only incoming cashback
        // payments: payments of 5 and 3 "in" plus 2 "out" give 8.
        _state.value = ReturnUiState(
            invoiceId = invoice.id,
            invoiceNumber = invoice.number,
            isCreditNote = invoice.isCreditNote(),
            isDeemed = GiftRules.deemed(invoice),
            clientRef = newClientRef(),
            cashbackTendered = invoice.payments.filter { it.method == "cashback" && it.direction == "in" }.sumOf { it.amount },
            originalPayable = invoice.totals.payable,
            voucherTendered = VoucherRules.paid(invoice.payments),
        )
        // Credit notes and deemed invoices are never loaded from the server here; they only get
        // the offline flag.
        if (invoice.isCreditNote() || GiftRules.deemed(invoice)) _state.update { it.copy(offline = true) } else load()
    }
    fun close() { original = null; offlineDoc = null; _state.value = ReturnUiState() }
    fun load() {
        val inv = original ?: return
        // Clears any earlier load error before the loader runs.
        _state.update { it.copy(loading = true, loadError = null) }
        launchForAccount(viewModelScope, ReturnInvoiceLoader(inv, this))
    }
    internal suspend fun loadOffline(doc: Invoice) {
        val refusal = OfflineRefund.refusal(doc)
        if (refusal != null) {
            // A refused document ends loading with offline cleared and the refusal shown as the
            // load error.
            _state.update { it.copy(loading = false, offline = false, loadError = refusal, loaded = true) }
            return
        }
        // If reading the queue fails, remaining quantities are computed as if no offline refunds
        // were queued.
        val queued = withContext(Dispatchers.IO) { runCatching { queue().refunds() }.getOrDefault(emptyList()) }
        val remaining = OfflineRefund.remaining(doc, queued)
        val lines = doc.lines
            .filter { OfflineRefund.refundable(it) }
            .mapNotNull { l ->
                val left = remaining[l.id] ?: 0.0
                // The 0.0005 tolerance drops lines whose remainder is only floating-point residue.
                // For a line of qty 3 with 1 left, 2 is passed as the quantity already taken.
                if (left <= 0.0005) return@mapNotNull null
                ReturnLine(l.id, l.nameAr.ifBlank { l.nameEn.orEmpty() }, l.qty, l.qty - left, left, l.unitPriceGross, false, left, nameEn = l.nameEn)
            }
        offlineDoc = doc
        _state.update { it.copy(loading = false, offline = true, loadError = null, loaded = true, lines = lines) }
        // Requotes only after the offline lines are in the state.
        requote()
    }
    private fun offlineQuote(): RefundQuote? {
        val doc = offlineDoc ?: return null
        val byId = doc.lines.associateBy { it.id }
        // Picks whose id is not on the document are ignored; with no matching picks there is no
        // quote.
        val entries = _state.value.picked.mapNotNull { p -> byId[p.id]?.let { it to p.picked } }
        if (entries.isEmpty()) return null
        // Per-line remaining quantities keyed by line id, as loaded into the state.
        val queued = _state.value.lines.associate { it.id to it.remaining }
        return OfflineRefund.quote(doc, entries, keptShop()?.cashRoundingTo, queued)
    }
    private fun methods(): List<PayMethod> = PayMethodsStore.of(placeId)
    private fun ensureMethods() {
        val id = placeId ?: return
        // Fetches the shop only when its pay methods are not yet known; the result is not used
        // here.
        if (PayMethodsStore.known(id)) return
        launchForAccount(viewModelScope) { repo.pos.shop(id) }
    }
    fun requote() {
        val inv = original ?: return
        val token = ++quoteToken
        val picked = _state.value.picked
        // An empty selection clears the quote without any request.
        if (picked.isEmpty()) { _state.update { it.copy(quote = null, quoting = false) }; return }
        // Offline quotes are computed synchronously, so quoting never stays true.
        if (_state.value.offline) { _state.update { it.copy(quoting = false, quote = offlineQuote()) }; return }
        _state.update { it.copy(quoting = true) }
        launchForAccount(viewModelScope, RefundRequote(picked, this, inv, token))
    }
    fun setQty(lineId: String, qty: Double) {
        val line = _state.value.lines.firstOrNull { it.id == lineId } ?: return
        // The quantity is clamped to the line's remaining amount: a remaining of 2 and a request
        // of 5 give 2. An unchanged value skips the requote.
        val v = qty.coerceIn(0.0, line.remaining); if (v == line.picked) return
        _state.update { it.copy(lines = it.lines.map { l -> if (l.id == lineId) l.copy(picked = v) else l }) }
        requote()
    }
    fun toggle(lineId: String) {
        // Any pick above 0.0005 becomes 0; otherwise the whole remaining quantity is picked.
        _state.update { it.copy(lines = it.lines.map { l -> if (l.id == lineId) l.copy(picked = if (l.picked > 0.0005) 0.0 else l.remaining) else l }) }
        requote()
    }
    fun setReason(v: String) { _state.update { it.copy(reason = RefundRules.clampReason(v)) } }
    fun setDisposition(d: Disposition) { _state.update { it.copy(disposition = d) } }
    fun setRefundMethod(m: String) { _state.update { it.copy(refundMethod = m) } }
    fun toggleOutside() { _state.update { it.copy(outsideTheTill = !it.outsideTheTill) } }
    fun issueCreditNote(onIssued: (IssueResponse) -> Unit = IgnoreIssuedNote) {
        val s = _state.value
        if (!s.canIssue) return
        // Refunds outside the till send no tenders and need no quote; otherwise a missing quote
        // aborts silently.
        val refunds = if (s.outsideTheTill) emptyList() else {
            val quote = s.quote ?: return
            RefundRules.tenders(quote, s.refundMethod).map {
                // Method labels follow the stored app language, with Arabic chosen only for "ar".
                PayMethods.wireRefund(it, methods(), storedAppLang(getApplication()) == "ar")
            }
        }
        // The offline path sets the issuing flag itself, and only after its own checks pass.
        if (s.offline) { issueOffline(refunds, onIssued); return }
        _state.update { it.copy(issuing = true, issueError = null, issueRefusal = null) }
        launchForAccount(viewModelScope, CreditNoteIssuer(s, refunds, this, onIssued))
    }
    private fun issueOffline(refunds: List<RefundTender>, onIssued: (IssueResponse) -> Unit) {
        val doc = offlineDoc ?: return
        val s = _state.value
        // A missing device id, device key, place, payable, or a non-numeric payable returns
        // without touching the state.
        val deviceId = repo.device.deviceId ?: return
        val deviceKey = repo.device.deviceKey ?: return
        val place = placeId ?: repo.device.placeId ?: return
        val payable = s.quote?.payable ?: return
        val payableNum = payable.toDoubleOrNull() ?: return
        _state.update { it.copy(issuing = true, issueError = null, issueRefusal = null) }
        launchForAccount(
            viewModelScope,
            OfflineReturnIssuer(doc, s, this, refunds, onIssued, place, deviceKey, deviceId, payableNum),
        )
    }
    internal fun reReadOnExceeds(r: ApiResult.Error) {
        // Only the trimmed "refund_exceeds" reason header triggers a reload of the invoice's
        // refundable lines.
        if (r.headers["x-pos-reason"]?.trim() == "refund_exceeds") load()
    }
}
