/*
 * Holds the shift screen's state in one StateFlow that every action reads and updates. Each action
 * sets a busy or loading flag, runs its work through launchForAccount and writes the outcome back
 * into the state. A drawer entry can stop with a question in drawerAsk. answerDrawer stores the
 * reply in drawerAnswers and calls drawerRetry to try again. History and Z-detail loads drop late
 * results, using a ticket number or the id of the open row, and each change of account generation
 * after the first is passed to ShiftStateReset.
 */
package com.tornenex.pos.ui.shift

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/// ShiftViewModel — trạng thái màn CA: thao tác ngăn kéo, mở ngăn kéo qua máy in,
/// in Z-report và tra cứu lịch sử ca.
class ShiftViewModel(
    app: Application,
    internal val repo: PosRepository,
) : AndroidViewModel(app) {

    internal val doors = ShiftDoors(repo.tokenStore, repo.device)

    internal val _state = MutableStateFlow(ShiftUiState())
    val state = _state.asStateFlow()

    // Vé của lần tải lịch sử mới nhất — kết quả của lần gọi cũ hơn bị bỏ qua.
    private var historyTicket = 0

    init {
        // Theo dõi đổi tài khoản (bỏ giá trị hiện tại).
        viewModelScope.launch {
            // drop(1) keeps ShiftStateReset from running for the generation that is current at
            // construction.
            AccountScope.generation.drop(1).collect(ShiftStateReset(this@ShiftViewModel))
        }
    }

    /**
     * Replies build up across repeated questions, so a reason given first is still sent after a
     * code is asked for; dismissDrawerAsk resets them.
     */
    internal var drawerAnswers = CashAnswers()

    /**
     * answerDrawer calls this after it saves a reply, and dismissDrawerAsk clears it.
     */
    internal var drawerRetry: (() -> Unit)? = null

    fun clearDrawer() {
        _state.update { it.copy(drawerError = null, drawerRefusal = null) }
    }

    internal fun pulse(shiftId: String, eventId: String) {
        // This stops a second pulse from starting while one is still printing.
        if (_state.value.pulsing) return
        // pulseFor keeps the shift and event ids so pulseAgain can resend the same pulse.
        _state.update { it.copy(pulseFor = shiftId to eventId, pulsing = true, pulseIssue = null) }
        launchForAccount(viewModelScope) {
            val issue = printServerBytes(repo, DrawerPulseBytes(this@ShiftViewModel, shiftId, eventId))
            _state.update {
                if (issue == null) {
                    it.copy(drawerDone = it.drawerDone + 1, pulseFor = null, pulsing = false, pulseIssue = null)
                } else {
                    // On failure pulseFor is kept, so pulseAgain can retry.
                    it.copy(pulsing = false, pulseIssue = issue)
                }
            }
        }
    }

    fun pulseAgain() {
        val (shiftId, eventId) = _state.value.pulseFor ?: return
        // A blank event id leaves the failed pulse in place without resending it.
        if (eventId.isNotBlank()) {
            pulse(shiftId, eventId)
        }
    }

    fun finishPulse() {
        // This counts the drawer as done without a successful pulse and drops the retry target; it
        // does not change pulsing.
        _state.update { it.copy(drawerDone = it.drawerDone + 1, pulseFor = null, pulseIssue = null) }
    }

    fun recordDrawer(
        shiftId: String,
        act: ShiftRules.DrawerAct,
        amountText: String,
        reason: String,
        fromSafe: Boolean = false,
        bagNo: String = "",
    ) {
        val s = _state.value
        // drawerReady also takes drawerSaving, so a repeat tap during a save is ignored.
        if (!ShiftRules.drawerReady(act, amountText, reason, s.drawerSaving)) return
        // A null amount returns without setting drawerSaving or an error.
        val amount = ShiftRules.drawerAmount(act, amountText) ?: return
        _state.update { it.copy(drawerSaving = true, drawerError = null, drawerRefusal = null) }
        launchForAccount(
            viewModelScope,
            DrawerActRecorder(act, fromSafe, bagNo, this, reason, shiftId, amount, amountText),
        )
    }

    fun answerDrawer(text: String) {
        val ask = _state.value.drawerAsk ?: return
        drawerAnswers = when (ask) {
            is CashAsk.Reason -> drawerAnswers.copy(reason = text)
            is CashAsk.Code -> drawerAnswers.copy(code = text)
        }
        _state.update { it.copy(drawerAsk = null) }
        // The question is cleared before the retry, so a new question raised by the retry is not
        // overwritten.
        drawerRetry?.invoke()
    }

    fun dismissDrawerAsk() {
        _state.update { it.copy(drawerAsk = null) }
        drawerRetry = null
        drawerAnswers = CashAnswers()
    }

    fun printZ(shiftId: String, short: Boolean = false) {
        if (_state.value.printingZ) return
        _state.update { it.copy(printingZ = true, zPrintIssue = null) }
        launchForAccount(viewModelScope) {
            val issue = printServerBytes(repo, ZReportBytes(this@ShiftViewModel, shiftId, short))
            // A null issue clears an earlier print error.
            _state.update { it.copy(printingZ = false, zPrintIssue = issue) }
        }
    }

    fun clearZPrint() {
        _state.update { it.copy(zPrintIssue = null) }
    }

    fun loadHistory(placeId: String) {
        // Load A gets ticket 1 and load B gets ticket 2. When A finishes, 1 != 2, so its result is
        // dropped.
        historyTicket++
        val mine = historyTicket
        _state.update { it.copy(historyLoading = true, historyError = null) }
        launchForAccount(viewModelScope) {
            val r = doors.shifts(placeId, 60, 0)
            if (mine != historyTicket) return@launchForAccount
            when (r) {
                is ApiResult.Success -> _state.update {
                    it.copy(rows = r.data.shifts, historyLoading = false, historyLoaded = true)
                }
                is ApiResult.Error -> _state.update {
                    // On error the rows from the last successful load stay in place.
                    it.copy(historyLoading = false, historyError = r.message)
                }
            }
        }
    }

    fun openZ(row: ShiftRow) {
        _state.update {
            // zShift is cleared so the previous shift's details are not shown while this one
            // loads.
            it.copy(zPrintIssue = null, zRow = row, zShift = null, zLoading = true, zError = null)
        }
        loadZ(row.id)
    }

    fun retryZ() {
        val row = _state.value.zRow ?: return
        _state.update { it.copy(zLoading = true, zError = null) }
        // A retry reuses the id of the row that is still open.
        loadZ(row.id)
    }

    private fun loadZ(id: String) {
        launchForAccount(viewModelScope) {
            val r = doors.shift(id)
            // Ca đang xem đã đóng hoặc đổi sang ca khác → bỏ kết quả này.
            if (_state.value.zRow?.id != id) return@launchForAccount
            when (r) {
                is ApiResult.Success -> _state.update { it.copy(zShift = r.data, zLoading = false) }
                is ApiResult.Error -> _state.update { it.copy(zLoading = false, zError = r.message) }
            }
        }
    }

    fun closeZ() {
        _state.update {
            // Clearing zRow makes any loadZ still running drop its result at the id check.
            it.copy(zPrintIssue = null, zRow = null, zShift = null, zLoading = false, zError = null)
        }
    }
}
