/*
 * Closes the register's current shift as a coroutine body that works on RegisterViewModel state.
 * It first makes sure no offline sales are left unsynced, draining and recounting them on IO. It
 * then calls shiftDoors.close with the parsed amounts and the stored cash answers. Success resets
 * the cash answers and the device shift, moves the register to NEEDS_SHIFT with the returned shift
 * and hands that shift to onZ. An error either becomes a retry prompt through askedFor or is shown
 * as shiftError with its refusal class.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.Shift
import com.tornenex.pos.util.HeaderBranch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

/**
 * Runs as the body of a shift-close coroutine; the parsed values go to the server, while the raw
 * texts are kept so a follow-up prompt can retry the close.
 */
internal class ShiftCloser(
    private val vm: RegisterViewModel,
    private val id: String,
    private val counted: Double,
    private val pieces: CashCount?,
    private val keep: Double?,
    private val bagNo: String,
    private val cards: Map<String, Double>,
    private val onZ: (Shift) -> Unit,
    private val countedText: String,
    private val count: CashCount?,
    private val keepText: String,
    private val cardTexts: Map<String, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // with(vm) lets the body read and write the view model's state, repo and cash fields
        // directly.
        with(vm) {
            // Sales made offline must be synced before the shift can be closed.
            val place = _state.value.place
            // With no place loaded the offline check is skipped and the close goes straight to the
            // server.
            if (place != null &&
                withContext(Dispatchers.IO, UnsignedOfflineCount(vm)) > 0
            ) {
                // Pending operations are pushed first, then counted again, so the close goes ahead
                // only once the queue is fully empty.
                drainOffline(place.placeId)
                // The recount runs after drainOffline, so it counts only what the drain left
                // behind.
                val pendingCount = withContext(Dispatchers.IO, UnsignedOfflineRecount(vm))
                if (pendingCount > 0) {
                    _state.update {
                        // The Arabic message asks the user to go online and wait for the sync; it
                        // goes in the general error field, not shiftError as a failed close below
                        // does.
                        it.copy(
                            error = "في عمليات مؤقتة ما تزامنت بعد — اتصل بالإنترنت وانتظر المزامنة قبل إغلاق الوردية."
                        )
                    }
                    // Returns without calling close, so the shift stays open and the user can
                    // retry once the sync finishes.
                    return
                }
            }
            // pieces and the stored cashAnswers are sent with the close; count and the raw texts
            // are used only to build a retry.
            when (val r = shiftDoors.close(
                id, counted, pieces, cashAnswers, keep, bagNo, cards
            )) {
                is ApiResult.Success -> {
                    // Answers and pending cash are cleared only on success, so a failed close
                    // keeps them for the next attempt.
                    cashAnswers = CashAnswers()
                    pendingCash = null
                    // Clearing the device shift id before moving to NEEDS_SHIFT means a new shift
                    // must be opened before further sales.
                    repo.device.shiftId = null
                    // pendingZ gets the Shift returned by the close, the same value handed to onZ
                    // below.
                    _state.update {
                        it.copy(
                            phase = RegisterPhase.NEEDS_SHIFT,
                            pendingZ = r.data
                        )
                    }
                    // onZ runs after the state already shows NEEDS_SHIFT.
                    onZ(r.data)
                }
                is ApiResult.Error -> {
                    // If the server asks for more input, askedFor takes over with a retry built
                    // from the original texts, and no error is shown.
                    if (askedFor(
                            r,
                            CloseShiftRetry(
                                vm, countedText, count, keepText, bagNo, cardTexts, onZ
                            )
                        )
                    ) return
                    // The refusal class and the message are both taken before state is updated;
                    // the message falls back to r.message when handle gives null.
                    val ref = HeaderBranch.classify(r)
                    val msg = handle(r)
                    _state.update {
                        it.copy(
                            shiftError = msg ?: r.message, shiftRefusal = ref
                        )
                    }
                }
            }
        }
    }
}
