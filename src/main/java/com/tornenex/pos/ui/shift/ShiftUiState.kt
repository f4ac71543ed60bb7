package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.Shift
import com.tornenex.pos.util.Refusal

/** UI state for the Shift screen: the cash drawer, pulse and Z printing, the shift history list and
 *  the Z report of a history row. */
data class ShiftUiState(
    val drawerSaving: Boolean = false,
    val drawerError: String? = null,
    val drawerRefusal: Refusal? = null,
    val drawerAsk: CashAsk? = null,
    val drawerDone: Int = 0,
    val pulseFor: Pair<String, String>? = null,
    val pulsing: Boolean = false,
    val pulseIssue: PrintIssue? = null,
    val printingZ: Boolean = false,
    val zPrintIssue: PrintIssue? = null,
    // History list:
    val rows: List<ShiftRow> = emptyList(),
    val historyLoading: Boolean = false,
    val historyLoaded: Boolean = false,
    val historyError: String? = null,
    // Z report of a history row:
    val zRow: ShiftRow? = null,
    val zShift: Shift? = null,
    val zLoading: Boolean = false,
    val zError: String? = null,
)
