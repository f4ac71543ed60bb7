/*
 * Drives the advanced stock page of one place through a single state flow. select and load read
 * tabs through StockTabLoader, and loadItemMoves reads one item's movements. recordAdjustment and
 * recordWaste both go through post, which hands the call to StockWritePoster. In the state, the
 * loading set keeps at most one read per tab in flight, the loaded set marks tabs already read,
 * and the writing flag keeps one write in flight. After a write, reloadAfterWrite empties loaded
 * and reads the levels, the shown tab and any open item movements again.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.StockLevel
import com.tornenex.pos.data.StockLineIn
import com.tornenex.pos.data.WasteBody
import com.tornenex.pos.data.launchForAccount
import java.math.BigDecimal
import kotlinx.coroutines.flow.update

/**
 * The advanced stock page of one place: the levels, low, expiring and movements tabs, one item's
 * movements, and the adjustments and waste written from a level.
 */
class AdvancedStockViewModel(app: Application, placeId: String) :
    PlaceViewModel<AdvancedStockUiState>(app, placeId, { AdvancedStockUiState() }) {

    /** Shows [tab], reading it the first time it is shown. */
    fun select(tab: StockTab) {
        // The tab switches first, so the page shows it at once; the read, if one is needed,
        // follows.
        _state.update { it.copy(tab = tab) }
        // A tab already in loaded is shown from state with no new read; reloadAfterWrite empties
        // loaded, so every tab is read again the next time it is selected.
        if (tab !in _state.value.loaded) load(tab)
    }

    /** Reads [tab] again; a tab already being read is left to finish. */
    fun load(tab: StockTab = _state.value.tab) {
        // The guard is per tab, so two different tabs can be read side by side, but one tab never
        // has two reads at once.
        if (tab in _state.value.loading) return
        // The tab joins loading before the launch, so a second call that comes before the read
        // starts is already turned away.
        _state.update { it.copy(loading = it.loading + tab) }
        launchForAccount(viewModelScope, StockTabLoader(tab, this))
    }

    /** Reads the movements of one item. */
    fun loadItemMoves(itemId: String) {
        // The old item's rows and error are cleared at once, and itemMovesFor names the new item,
        // which the answer is checked against below.
        _state.update { it.copy(itemMovesFor = itemId, itemMoves = emptyList(), itemMovesLoading = true, itemMovesError = null) }
        // Unlike load there is no in-flight guard: a call for another item starts a second read,
        // and the item check drops whichever answer no longer matches.
        launchForAccount(viewModelScope) {
            val r = repo.pos.stockMovements(placeId, itemId)
            _state.update {
                // A late answer for another item is dropped.
                if (it.itemMovesFor != itemId) it
                else when (r) {
                    is ApiResult.Success -> it.copy(itemMovesLoading = false, itemMoves = r.data.movements)
                    is ApiResult.Error -> it.copy(itemMovesLoading = false, itemMovesError = r.message)
                }
            }
        }
    }

    /** Adds [qty] to the level when [adds], else takes it away, for [reason]. */
    fun recordAdjustment(level: StockLevel, adds: Boolean, qty: BigDecimal, reason: String, note: String?) =
        post(qty, level, false, ManualAdjustmentCall(adds, qty, this, reason, note, level))

    /** Writes [qty] of the level off as waste for [reason]. */
    fun recordWaste(level: StockLevel, qty: BigDecimal, reason: String, note: String?) = post(qty, level, true) {
        // A blank note is sent as null, and qty goes through InventoryRules.wire on one line for
        // the level's stock item; the reason is passed as given, not trimmed.
        repo.pos.postWaste(placeId, WasteBody(reason, note?.trim()?.takeIf { it.isNotBlank() },
            listOf(StockLineIn(level.stockItemId, InventoryRules.wire(qty)))))
    }

    // Shared by both writes; qty, level and the waste flag travel with the call to
    // StockWritePoster.
    private fun post(qty: BigDecimal, level: StockLevel, waste: Boolean, call: suspend () -> ApiResult<*>) {
        // One write at a time: a second tap while one runs does nothing.
        if (_state.value.writing) return
        // writeError is cleared as the write starts, so an earlier failure does not stay on screen
        // during the new one.
        _state.update { it.copy(writing = true, writeError = null) }
        launchForAccount(viewModelScope, StockWritePoster(call, qty, level, this, waste))
    }

    // Dismisses the outcome of the last write, both its posted notice and any error.
    fun clearPosted() = _state.update { it.copy(posted = null, writeError = null) }

    /** After a write every tab is stale: the shown tab is read again, and the levels when another is shown. */
    internal fun reloadAfterWrite() {
        // The shown tab is captured before the reads start.
        val tab = _state.value.tab
        _state.update { it.copy(loaded = emptySet()) }
        // The levels tab is always read again; when ALL is shown only this one read starts, and
        // when another tab is shown both it and ALL are read.
        load(StockTab.ALL)
        if (tab != StockTab.ALL) load(tab)
        // Open item movements are read again for the same item, which also clears their old rows
        // until the answer comes.
        _state.value.itemMovesFor?.let { loadItemMoves(it) }
    }
}
