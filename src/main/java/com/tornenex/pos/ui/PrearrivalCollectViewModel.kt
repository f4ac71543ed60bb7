package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.ui.register.TenderRules
import com.tornenex.pos.util.HeaderBranch
import com.tornenex.pos.util.PrearrivalCollectRules
import com.tornenex.pos.util.Printer
import com.tornenex.pos.util.VoucherRules
import com.tornenex.pos.util.storedAppLang
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State for the collect-at-arrival screen: loads the collect preview from the scanned token,
 * records the on-site tenders, hands the order over and prints its receipt.
 */
class PrearrivalCollectViewModel(
    app: Application,
    internal val repo: PosRepository,
) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(PrearrivalCollectUiState())
    val state: StateFlow<PrearrivalCollectUiState> = _state

    var placeId: String? = null
        private set

    init {
        viewModelScope.launch {
            // Skip the current generation; only later account switches are handled.
            AccountScope.generation.drop(1).collect(PrearrivalCollectReset(this@PrearrivalCollectViewModel))
        }
    }

    /** Seed from the route's token and the table's starting pay method, then fetch. */
    fun open(placeId: String, token: String) {
        // The place is kept for later account-switch reloads, since load and handOver take it as a
        // parameter.
        this.placeId = placeId
        // Opening replaces the whole state, dropping rows and results from any previous token.
        _state.value = PrearrivalCollectUiState(
            token = token,
            method = PayMethodsStore.start(placeId),
        )
        load(placeId)
    }

    /** (Re)fetch the payable preview with the captured token. */
    fun load(placeId: String) {
        val token = _state.value.token
        // A blank token means nothing was scanned, so there is no fetch and the loading flag is
        // turned off.
        if (token.isBlank()) {
            _state.update { it.copy(loading = false) }
            return
        }
        // Clearing error and refusal up front keeps a retry from showing the previous failure
        // while loading.
        _state.update { it.copy(loading = true, error = null, refusal = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.prearrivalCollect(placeId, token)) {
                is ApiResult.Success -> {
                    // Fetch the order too; a failed fetch leaves it null.
                    val order = when (val o = repo.pos.order(r.data.orderId)) {
                        is ApiResult.Success -> o.data
                        is ApiResult.Error -> null
                    }
                    // The preview is stored even when the order fetch failed, so the screen can
                    // show the collect data without order details.
                    _state.update { it.copy(loading = false, collect = r.data, order = order) }
                }
                is ApiResult.Error -> _state.update {
                    // A failed preview keeps any earlier collect data and only adds the message
                    // and its classified refusal.
                    it.copy(
                        loading = false,
                        error = r.message,
                        refusal = HeaderBranch.classify(r),
                    )
                }
            }
        }
    }

    fun setMethod(m: String) = _state.update {
        // Voucher methods are ignored here; the state stays as it is.
        if (VoucherRules.isVoucher(m)) it else it.copy(method = m, tenderedText = "", referenceText = "")
    }
    fun onTenderedChange(v: String) = _state.update { it.copy(tenderedText = v) }
    fun onReferenceChange(v: String) = _state.update { it.copy(referenceText = v) }

    /** Whether a printer is configured (gates the post-sale print actions). */
    fun hasPrinter(): Boolean = repo.device.hasPrinter

    /** Record the entered tender as a payment row. */
    fun record() = _state.update { s ->
        val t = TenderRules.record(s.method, s.tendered, s.referenceText, s.left) ?: return@update s
        s.copy(
            tenderedText = "",
            referenceText = "",
            rows = s.rows + PaymentIn(
                method = t.method,
                amount = t.amount,
                tendered = t.tendered,
                reference = t.reference,
            ),
        )
    }

    /**
     * An out-of-range index matches no row, so the list comes back unchanged.
     */
    fun removeRow(index: Int) = _state.update { s ->
        s.copy(rows = s.rows.filterIndexed { i, _ -> i != index })
    }

    fun handOver(placeId: String) {
        val s = _state.value
        // A second tap while a hand-over is in flight is dropped here, so the order is never
        // submitted twice.
        if (s.issuing) return
        // Each missing prerequisite (no preview, no plan, or no tenders from the rules) returns
        // silently and leaves the state untouched.
        val collect = s.collect ?: return
        val tenders = PrearrivalCollectRules.tenders(
            plan = s.plan ?: return,
            method = s.method, tendered = s.tendered,
            reference = s.referenceText, recorded = s.rows,
        ) ?: return
        // The Arabic flag comes from the stored app language, compared against the exact code
        // "ar".
        val payments = PayMethods.wire(
            tenders,
            PayMethodsStore.of(placeId),
            storedAppLang(getApplication<Application>()) == "ar",
        )
        // The issuing flag is set before launching so a repeat call on the same thread already
        // sees it; earlier error and refusal are cleared for the new attempt.
        _state.update { it.copy(issuing = true, error = null, refusal = null) }
        viewModelScope.launchForAccount(PrearrivalHandOver(payments, this, placeId, collect))
    }

    /** Re-print an invoice's receipt as a copy. */
    fun reprint(invoiceId: String) {
        // A print already running blocks a second one; the guard reads state before launching, so
        // two calls in the same frame can both pass.
        if (_state.value.printing) return
        viewModelScope.launchForAccount {
            _state.update { it.copy(printing = true, printOutcome = null) }
            val host = repo.device.printerHost
            val result = when {
                // With no printer host the result is "none" and no receipt bytes are requested.
                host.isNullOrBlank() -> "none"
                else -> when (val r = repo.pos.receiptBytes(invoiceId, repo.device.printerWidthMm, true, false)) {
                    is ApiResult.Success ->
                        if (Printer.send(host, repo.device.printerPort, r.data) == Printer.Outcome.Sent) "sent" else "failed"
                    is ApiResult.Error -> "failed"
                }
            }
            // The result is one of "none", "sent" or "failed"; the printing flag is always
            // cleared, whatever the outcome.
            _state.update { it.copy(printing = false, printOutcome = result) }
        }
    }

    /** Print (or re-print as a COPY) the receipt of the just-completed collect sale. */
    fun printReceipt(copy: Boolean, kick: Boolean = false) {
        // Printing needs a completed hand-over with an invoice; before that the call does nothing.
        val inv = _state.value.done?.invoice ?: return
        if (_state.value.printing) return
        viewModelScope.launchForAccount {
            // The printing flag is raised inside the coroutine, so it is set only once the launch
            // runs.
            _state.update { it.copy(printing = true, printOutcome = null) }
            val host = repo.device.printerHost
            val result = when {
                host.isNullOrBlank() -> "none"
                else -> when (val r = repo.pos.receiptBytes(
                    inv.id, repo.device.printerWidthMm, copy,
                    // Kick the drawer only on the original, never on a copy.
                    kick && repo.device.drawerKick && !copy,
                )) {
                    is ApiResult.Success ->
                        if (Printer.send(host, repo.device.printerPort, r.data) == Printer.Outcome.Sent) "sent" else "failed"
                    is ApiResult.Error -> "failed"
                }
            }
            _state.update { it.copy(printing = false, printOutcome = result) }
        }
    }

}
