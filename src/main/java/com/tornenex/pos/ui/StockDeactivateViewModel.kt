package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeactivateBody
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.ReplaceChange
import com.tornenex.pos.data.launchForAccount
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

    /** Shows the given sentence as the action's error. */
    fun refuse(sentence: String) {
        _state.update { it.copy(writeError = sentence) }
    }
}
