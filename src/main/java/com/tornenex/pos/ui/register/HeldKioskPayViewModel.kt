package com.tornenex.pos.ui.register

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.PayMethodsStore
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The kiosk pre-paid hand-over: tender, issue and receipt print for a held kiosk order.
 * It reuses the ordinary register's `TenderDraft` and the shared receipt print.
 */
class HeldKioskPayViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(KioskPayState())
    val state: StateFlow<KioskPayState> = _state.asStateFlow()

    init {
        // An account switch closes the open hand-over.
        viewModelScope.launch {
            // drop(1) skips the generation value current at start-up, so only a later account
            // switch clears the ticket.
            AccountScope.generation.drop(1).collect { close() }
        }
    }

    /** A fresh ticket for [order], its tender starting on the place's default method. */
    fun open(order: Order, placeId: String? = null) {
        // An explicit placeId wins; without one the device's own place picks the starting method.
        val start = PayMethodsStore.start(placeId ?: repo.device.placeId)
        _state.value = KioskPayState(order = order, tender = TenderDraft(start))
    }

    /** Releases the open ticket, receipt and print outcome included. */
    fun close() {
        // A fresh KioskPayState drops the order, tender, done invoice and print outcome together.
        _state.value = KioskPayState()
    }

    fun showPay(on: Boolean) = _state.update { it.copy(paying = on, error = null, refusal = null) }

    fun pick(method: String) = _state.update { it.copy(tender = it.tender.pick(method)) }
    fun onTendered(v: String) = _state.update { it.copy(tender = it.tender.copy(tenderedText = v)) }
    fun onReference(v: String) = _state.update { it.copy(tender = it.tender.copy(reference = v)) }
    /**
     * The tender records against the state's payable, so the row amount follows the open order
     * rather than any typed-in value.
     */
    fun record() = _state.update { it.copy(tender = it.tender.record(it.payable)) }

    fun removeRow(i: Int) = _state.update { it.copy(tender = it.tender.remove(i)) }

    /**
     * Issue the held kiosk order as a simplified invoice paying the recorded tender. On success
     * the receipt prints when the device has a printer and the invoice may be printed.
     */
    fun pay(placeId: String) {
        val snap = _state.value
        // A second tap while an issue is in flight returns here, so the same order is never sent
        // to issue twice at once.
        if (snap.issuing) return
        val order = snap.order ?: return
        // Nothing to issue until the tender wires into payments for this place.
        val payments = snap.payments
            ?.let { PayMethods.wire(it, PayMethodsStore.of(placeId), arabic()) }
            ?: return

        // The issuing flag is set before the launch, so the check above already blocks a tap that
        // arrives before the request starts.
        _state.update { it.copy(issuing = true, error = null, refusal = null) }

        viewModelScope.launchForAccount {
            val r = repo.pos.issue(
                placeId,
                order.id,
                IssueBody("simplified", payments = payments),
            )
            if (r is ApiResult.Success) {
                _state.update { it.copy(paying = false, issuing = false, done = r.data) }
                // The print goes out only after done is set in state, because print() reads the
                // invoice from done and returns without it.
                if (repo.device.hasPrinter && TicketFate.mayPrint(r.data.invoice)) {
                    // A cash payment kicks the drawer open with the receipt.
                    print(false, payments.any { it.method == "cash" })
                }
            } else if (r is ApiResult.Error) {
                _state.update {
                    it.copy(issuing = false, error = r.message, refusal = HeaderBranch.classify(r))
                }
            }
        }
    }

    /** Prints the issued invoice's receipt; [kick] also opens the cash drawer. */
    fun print(copy: Boolean, kick: Boolean = false) {
        val invoice = _state.value.done?.invoice ?: return
        // The printing check runs before the launch, but the flag is set inside it, so two quick
        // taps can both get past the check before either coroutine sets printing.
        if (_state.value.printing) return
        viewModelScope.launchForAccount {
            _state.update { it.copy(printing = true, printOutcome = null) }
            val outcome = printBytes(repo) { repo.pos.receiptBytes(invoice.id, repo.device.printerWidthMm, copy, kick && repo.device.drawerKick) }
            _state.update { it.copy(printing = false, printOutcome = outcome) }
        }
    }
}
