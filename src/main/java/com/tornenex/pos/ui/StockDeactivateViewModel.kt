package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeactivateBody
import com.tornenex.pos.data.DeactivateRules
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.ReplaceChange
import com.tornenex.pos.data.StockItemUse
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.TicketRules
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StockDeactivateViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(StockDeactivateState())
    val state: StateFlow<StockDeactivateState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Skips the current generation so only a later account switch resets the screen,
            // dropping any loaded usage or error from the previous account.
            AccountScope.generation.drop(1).collect { _state.value = StockDeactivateState() }
        }
    }

    /** Loads what still uses the item; a result for another item is ignored. */
    fun load(itemId: String) {
        // Replacing the whole state first clears the previous item's usage, errors and done
        // flag, and marks which item a late result must match.
        _state.value = StockDeactivateState(itemId = itemId)
        launchForAccount(viewModelScope) {
            when (val result = repo.pos.stockItemUsage(itemId)) {
                is ApiResult.Success -> _state.update { if (it.itemId == itemId) it.copy(usage = result.data) else it }
                is ApiResult.Error -> _state.update { if (it.itemId == itemId) it.copy(loadError = result.message) else it }
            }
        }
    }

    /** Forgets the last run (usage, errors, done flag); the sheet calls it as it leaves. */
    fun reset() {
        _state.value = StockDeactivateState()
    }

    /** Deactivates the loaded item with the given replacements. */
    fun submit(changes: List<ReplaceChange>) {
        // Does nothing until load has named an item.
        val itemId = _state.value.itemId ?: return
        // A second tap while a request is in flight is ignored, so the item is never deactivated
        // twice.
        if (_state.value.writing) return
        // Clears any earlier error, including one set by refuse, before the new attempt.
        _state.update { it.copy(writing = true, writeError = null) }
        launchForAccount(viewModelScope) {
            when (val result = repo.pos.deactivateStockItem(itemId, DeactivateBody(changes))) {
                is ApiResult.Success -> _state.update { it.copy(writing = false, done = true) }
                is ApiResult.Error -> _state.update { it.copy(writing = false, writeError = result.message) }
            }
        }
    }

    /**
     * Wires every [asked] use from its pick and submits them all; the first use that is not ready
     * refuses the whole with the sentence for its problem.
     */
    fun confirm(
        asked: List<StockItemUse>,
        picks: Map<String, DeactivateRules.Choice>,
        replacements: List<DeactivateTarget>,
        errChoose: String,
        errPick: String,
        errQty: String,
    ) {
        val changes = asked.map { use ->
            val wired = DeactivateRules.wire(use, picks[use.ref] ?: DeactivateRules.Choice(),
                { id -> replacements.firstOrNull { it.id == id }?.unit }, ::typedQty)
            when (wired) {
                is DeactivateRules.Wired.Ok -> wired.change
                is DeactivateRules.Wired.Bad -> return refuse(when (wired.problem) {
                    DeactivateRules.Problem.CHOOSE -> errChoose
                    DeactivateRules.Problem.PICK_ITEM -> errPick
                    DeactivateRules.Problem.QTY -> errQty
                })
            }
        }
        submit(changes)
    }

    /** Shows the given sentence as the action's error. */
    fun refuse(sentence: String) {
        _state.update { it.copy(writeError = sentence) }
    }
}

/** A typed quantity, digits normalised to ASCII; null when unreadable. */
private fun typedQty(text: String): Double? = TicketRules.normalizeDigits(text.trim()).toDoubleOrNull()
