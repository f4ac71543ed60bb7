/*
 * Sends one drawer act to the server through vm.doors.drawer and turns the reply into
 * ShiftViewModel state. On success it clears the stored answers and the parked retry, then either
 * adds one to drawerDone or, for a drawer open, passes the minted event id to vm.pulse. An error
 * that CashAsk.of reads as a question parks drawerRetry, which calls vm.recordDrawer again with
 * the same form, and shows the question. Any other error sets drawerError and a refusal class from
 * HeaderBranch.classify. Every branch sets drawerSaving back to false.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.util.HeaderBranch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// The cash ledger. A paid-in taken from the safe is tagged with its source,
// a drop carries its bag number; a server question (e.g. a code) parks a
// retry of the same form until it is answered.
internal class DrawerActRecorder(
    private val act: ShiftRules.DrawerAct,
    private val fromSafe: Boolean,
    private val bagNo: String,
    private val vm: ShiftViewModel,
    private val reason: String,
    private val shiftId: String,
    private val amount: Double,
    private val amountText: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The stored answers on vm are read at call time, so a retry made after an answer sends that
     * answer.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty string means no source; only a paid-in taken from the safe is tagged.
        val source = if (act == ShiftRules.DrawerAct.PAID_IN && fromSafe) "safe" else ""
        // Any bag number typed for other acts is dropped so it never reaches the server.
        val bag = if (act == ShiftRules.DrawerAct.DROP) bagNo else ""
        // A stored answer overrides the typed reason, so a retried form resends what the server
        // asked for.
        when (val r = vm.doors.drawer(shiftId, act, amount, vm.drawerAnswers.wireReason ?: reason, source, bag, vm.drawerAnswers.code)) {
            is ApiResult.Success -> {
                // Answers and the retry are cleared only on success; an error keeps them for the
                // next attempt.
                vm.drawerAnswers = CashAnswers()
                vm.drawerRetry = null
                // Cash-open fires the drawer pulse for the event the server minted.
                if (act == ShiftRules.DrawerAct.DRAWER_OPEN) {
                    // The id is taken only when event_id is a JSON primitive; a missing field or
                    // any other JSON shape leaves it null.
                    val eventId = (r.data["event_id"] as? JsonPrimitive)?.content
                    // Saving is marked finished before the pulse starts, and a drawer open never
                    // adds to drawerDone.
                    vm._state.update { it.copy(drawerSaving = false) }
                    // With no event id there is nothing to pulse, so it surfaces as a server print
                    // issue carrying an empty event id for retry.
                    if (eventId.isNullOrBlank()) vm._state.update {
                        it.copy(pulseIssue = PrintIssue.Server(""), pulseFor = shiftId to "")
                    } else {
                        vm.pulse(shiftId, eventId)
                    }
                } else {
                    // drawerDone counts completed acts, for example 2 becomes 3 after this
                    // success.
                    vm._state.update { it.copy(drawerSaving = false, drawerDone = it.drawerDone + 1) }
                }
            }
            is ApiResult.Error -> {
                // A null from CashAsk.of sends the error to the plain-error branch below.
                val ask = CashAsk.of(r)
                if (ask != null) {
                    // A code question resets any earlier code to empty so a stale one is not
                    // resent.
                    if (ask is CashAsk.Code) vm.drawerAnswers = vm.drawerAnswers.copy(code = "")
                    // The retry re-parses the original amount text rather than reusing the parsed
                    // amount.
                    vm.drawerRetry = { vm.recordDrawer(shiftId, act, amountText, reason, fromSafe, bagNo) }
                    // drawerAsk carries the question into state; drawerError is left untouched on
                    // this path.
                    vm._state.update { it.copy(drawerSaving = false, drawerAsk = ask) }
                } else vm._state.update { it.copy(drawerSaving = false, drawerError = r.message, drawerRefusal = HeaderBranch.classify(r)) }
            }
        }
    }
}
