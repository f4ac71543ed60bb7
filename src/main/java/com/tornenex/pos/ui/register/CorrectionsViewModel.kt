/*
 * Holds the state of two checkout sheets, each in its own StateFlow: reversing a wrong payment
 * with an optional replacement method, and issuing a debit note that can then be printed. Each
 * sheet is reset when it opens and whenever the account generation changes. The picker and text
 * callbacks edit that state. correct and issueDebit then send it through repo.pos, hand the
 * returned invoice to the caller's callback and store the outcome. printDebit works only after
 * issueDebit has stored an issued note, and opening either sheet also asks for the place's pay
 * methods if the store lacks them.
 */
package com.tornenex.pos.ui.register

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DebitNoteBody
import com.tornenex.pos.data.DebitNoteLine
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.PayMethod
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.ui.shift.InvoiceRules
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Corrections at checkout: moving a wrong payment onto a replacement
// method, and issuing a debit note that can print its own receipt.
class CorrectionsViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    private val _reversal = MutableStateFlow(ReversalState())
    val reversal: StateFlow<ReversalState> = _reversal.asStateFlow()

    private val _debit = MutableStateFlow(DebitState())
    val debit: StateFlow<DebitState> = _debit.asStateFlow()

    init {
        // Leave each sheet on sign-out.
        viewModelScope.launch {
            // drop(1) skips the first generation value collected, so only later changes reset both
            // sheets and an open sheet is not cleared at construction.
            AccountScope.generation.drop(1).collect {
                _reversal.value = ReversalState()
                _debit.value = DebitState()
            }
        }
    }

    fun openReversal() {
        _reversal.value = ReversalState()
        ensureMethods()
    }

    /**
     * The wrong method prefers a non-blank methodKey over method, and the replacement is seeded
     * from this payment and the place's methods. Any earlier error or result is cleared so the
     * sheet reflects the new pick.
     */
    fun pickWrong(p: InvoicePayment) {
        _reversal.update {
            it.copy(
                wrongId = p.id, wrongMethod = p.methodKey?.takeIf { it.isNotBlank() } ?: p.method,
                replaceMethod = PayMethods.seedReplacement(p, methods()),
                error = null, result = null,
            )
        }
    }

    /**
     * Null when the device has no place, in which case ensureMethods returns at once without
     * fetching.
     */
    val placeId: String?
        get() = repo.device.placeId

    // PayMethod objects for the current place
    private fun methods(): List<PayMethod> = PayMethodsStore.of(placeId)

    // Fetch the place's pay methods once when the store doesn't know them yet.
    private fun ensureMethods() {
        val place = repo.device.placeId ?: return
        if (PayMethodsStore.known(place)) return
        viewModelScope.launchForAccount { repo.pos.shop(place) }
    }

    fun pickReplacement(m: String) {
        _reversal.update { it.copy(replaceMethod = m) }
    }

    fun onReversalReason(v: String) {
        _reversal.update { it.copy(reason = v) }
    }

    fun correct(inv: Invoice, onCorrected: (Invoice) -> Unit) {
        val s = _reversal.value
        if (s.saving) return   // a fast double-tap fires one reversal
        // The chosen payment must still be among the invoice's correctable payments. If nothing is
        // picked or the pick is gone, this returns before saving is set, so the sheet stays
        // editable.
        val wrong = CorrectionRules.correctable(inv).firstOrNull { it.id == s.wrongId } ?: return
        _reversal.update { it.copy(saving = true, error = null, result = null) }
        viewModelScope.launchForAccount {
            // The server books the reversal and, when a replacement is given, the payment in its
            // place; it answers with the corrected invoice.
            when (val r = repo.pos.reversePayment(
                inv.id, CorrectionRules.reversalPayload(inv, wrong.id, s.replaceMethod, s.reason.trim()),
            )) {
                is ApiResult.Success -> {
                    val fresh = r.data.invoice
                    // The caller gets the corrected invoice before the result is stored. The
                    // result keeps the invoice number and the upper-cased replacement method for
                    // display.
                    onCorrected(fresh)
                    _reversal.update {
                        it.copy(saving = false, result = Corrected(fresh.number, s.replaceMethod.uppercase()))
                    }
                }
                is ApiResult.Error -> _reversal.update {
                    // Clearing saving lets the user retry, and refusal keeps the classified error
                    // beside its message.
                    it.copy(saving = false, error = r.message, refusal = HeaderBranch.classify(r))
                }
            }
        }
    }

    fun openDebit(inv: Invoice? = null) {
        _debit.value = DebitState(
            method = PayMethodsStore.start(repo.device.placeId),
            // Whole-unit sale lines of the original are offered, at their unit price with VAT.
            debitLines = inv?.lines.orEmpty().filter { it.kind == "sale" && it.qty >= 1.0 }.map {
                // Quantity is truncated (2.5 becomes 2) and the gross unit price is kept in whole
                // halala, so 12.345 becomes Math.round(1234.5) = 1235.
                DebitPick(it.id, it.nameAr.ifBlank { it.nameEn.orEmpty() }, it.qty.toInt(), Math.round(it.unitPriceGross * 100))
            },
        )
        ensureMethods()
    }

    fun changeQty(lineId: String, qty: Int) {
        _debit.update { s ->
            val max = s.debitLines.firstOrNull { it.lineId == lineId }?.qty ?: return@update s
            // Clamps to the original line's quantity: with max 3, a request of 5 gives 3 and -1
            // gives 0. An unknown lineId leaves the state unchanged.
            s.copy(quantities = s.quantities + (lineId to qty.coerceIn(0, max)))
        }
    }
    fun chooseReasonCode(code: String) { _debit.update { it.copy(reasonCode = code) } }

    fun onDebitName(v: String) { _debit.update { it.copy(name = v) } }
    fun onDebitQty(v: String) { _debit.update { it.copy(qtyText = v) } }
    fun onDebitPrice(v: String) { _debit.update { it.copy(priceText = v) } }
    fun onDebitReason(v: String) { _debit.update { it.copy(reason = v) } }
    fun onCollectNow(on: Boolean) { _debit.update { it.copy(collectNow = on) } }
    fun onDebitMethod(m: String) { _debit.update { it.copy(method = m) } }

    fun issueDebit(inv: Invoice, onIssued: (Invoice) -> Unit) {
        val s = _debit.value
        if (!s.ready) return
        // When original lines are offered, an unparsable typed quantity or price falls back to
        // 0.0, since the typed line is sent only if no line is picked. With no lines offered, bad
        // input returns silently before saving is set.
        val qty = DebitNoteRules.qty(s.qtyText) ?: if (s.debitLines.isEmpty()) return else 0.0
        val price = DebitNoteRules.price(s.priceText) ?: if (s.debitLines.isEmpty()) return else 0.0
        _debit.update { it.copy(saving = true, error = null, refusal = null, issued = null) }
        viewModelScope.launchForAccount {
            // With collect-now off, no payment goes to the server: the amount is added to what the
            // customer owes.
            // Lines picked from the original go at their own price; otherwise the one typed line.
            val picked = s.debitLines.mapNotNull { l ->
                val q = s.quantities[l.lineId] ?: l.qty
                // An untouched line counts at its full original quantity and a zero quantity drops
                // it. Halala go back to currency units, so 1235 becomes 12.35.
                if (q > 0) DebitNoteLine(l.name, q.toDouble(), l.unitPriceHalala / 100.0) else null
            }
            val body = DebitNoteBody(
                lines = picked.ifEmpty { listOf(DebitNoteLine(s.name.trim(), qty, price)) },
                reason = s.reason.trim(),
                payments = DebitNoteRules.payments(s.collectNow, s.method, if (picked.isEmpty()) s.total else s.previewHalala / 100.0),
            )
            when (val r = repo.pos.debitNote(inv.id, body)) {
                is ApiResult.Success -> {
                    val fresh = r.data.invoice
                    onIssued(fresh)
                    _debit.update { it.copy(saving = false, issued = fresh) }
                }
                is ApiResult.Error -> _debit.update {
                    it.copy(saving = false, error = r.message, refusal = HeaderBranch.classify(r))
                }
            }
        }
    }

    // Id of the note whose print already opened the drawer, so a reprint
    // doesn't open it again.
    private var debitKicked: String? = null

    fun printDebit() {
        val issued = _debit.value.issued ?: return
        if (_debit.value.printing) return
        // The drawer opens only if the device allows it, the note's payments moved cash, and this
        // note has not opened it already.
        val kick = repo.device.drawerKick && InvoiceRules.movedCash(issued.payments)
            && debitKicked != issued.id
        viewModelScope.launchForAccount {
            // printOutcome is cleared so the sheet shows only this attempt's result.
            _debit.update { it.copy(printing = true, printOutcome = null) }
            val outcome = printBytes(repo) { repo.pos.receiptBytes(issued.id, repo.device.printerWidthMm, false, kick) }
            // The note is remembered only when the print was sent, so a failed print can still
            // open the drawer on retry.
            if (outcome == "sent" && kick) debitKicked = issued.id
            _debit.update { it.copy(printing = false, printOutcome = outcome) }
        }
    }
}
