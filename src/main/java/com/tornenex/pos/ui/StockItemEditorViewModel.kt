package com.tornenex.pos.ui

import com.tornenex.pos.data.toWireDecimal
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosUnit
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.ui.inventory.InventoryRules
import java.net.HttpURLConnection
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Whole number, or null when the text is not a number, is fractional or does not fit an Int.
 */
internal fun wholeOrNull(text: String): Int? {
    val n = decimalOrNull(text) ?: return null
    // Strips trailing zeros first, so "5.0" and "5.00" count as whole while "5.5" does not.
    if (n.stripTrailingZeros().scale() > 0) return null
    // Values beyond Int range make intValueExact throw; they become null instead.
    return try { n.intValueExact() } catch (_: Throwable) { null }
}

/** Zero or positive, or blank. */
internal fun isLegalQuantity(text: String): Boolean {
    if (text.isBlank()) return true
    val n = decimalOrNull(text) ?: return false
    // Zero passes; only a negative value is refused.
    return n.signum() >= 0
}

/** A blank or unreadable field is sent as JsonNull rather than omitted. */
internal fun wireDecimalOrClear(text: String): JsonElement =
    if (text.isBlank()) JsonNull else toWireDecimal(text)?.let { JsonPrimitive(it) } ?: JsonNull

/**
 * Blank, fractional or oversized text is sent as JsonNull, which clears the field.
 */
internal fun wireWholeOrClear(text: String): JsonElement {
    if (text.isBlank()) return JsonNull
    val n = wholeOrNull(text) ?: return JsonNull
    return JsonPrimitive(n)
}

/**
 * State and actions for the stock item editor: loading an item (or starting a
 * new one), editing its fields and packaging units, and saving, deactivating
 * or restoring it.
 */
class StockItemEditorViewModel(app: Application, internal val repo: PosRepository) :
    AndroidViewModel(app) {

    internal val _state = MutableStateFlow(StockItemEditorUiState())
    val state: StateFlow<StockItemEditorUiState> = _state.asStateFlow()

    init {
        // Skip the initial emission so the collector only reacts to a genuine
        // account switch.
        viewModelScope.launch {
            // Each new generation is handed to StockItemEditorReset, which receives
            // this view model so the account-switch reaction can reach its state.
            AccountScope.generation.drop(1).collect(StockItemEditorReset(this@StockItemEditorViewModel))
        }
    }

    /** Open the editor for [opening]: [itemId] null adds a fresh item,
     *  non-null edits that item. */
    fun open(opening: String, placeId: String, itemId: String?) {
        // Opening replaces the whole state, so fields, errors and save flags from a previously
        // open item never carry over. A blank id still counts as existing (isExisting checks the
        // raw argument), and load() then reports it as idMissing instead of treating it as a new
        // item.
        _state.value = StockItemEditorUiState(
            opening = opening,
            placeId = placeId,
            itemId = itemId?.takeIf { it.isNotBlank() },
            isExisting = itemId != null,
            unitsKnown = itemId == null,
        )
        load()
    }

    /** Load the item from the server, then the comparison list. A new item has
     *  nothing to load, so only the comparison list is fetched. */
    fun load() {
        val s = _state.value
        // A loaded or in-flight editor is left alone, so repeated calls never launch a second
        // fetch or overwrite edits the user has made.
        if (s.loaded || s.loading) return
        val id = s.itemId
        if (id == null) {
            // An existing item without a usable id cannot be loaded.
            if (s.isExisting) {
                _state.update { it.copy(idMissing = true) }; return
            }
            // Create: nothing to load, only the comparison list.
            _state.update { it.copy(loaded = true) }
            loadMaster()
            return
        }
        // The earlier error and missing flags are cleared before the request, so a retry after a
        // 404 or failure starts from a clean slate.
        _state.update { it.copy(loading = true, initialError = null, itemMissing = false) }
        launchForAccount(viewModelScope) {
            // The comparison list is fetched only after the item arrives, so on an error neither
            // the item nor the comparison list is loaded.
            when (val r = repo.pos.stockItem(id)) {
                is ApiResult.Success -> {
                    adopt(r.data)
                    loadMaster()
                }
                is ApiResult.Error -> _state.update {
                    // A 404 marks the item as missing.
                    it.copy(loading = false, initialError = r.message,
                        itemMissing = r.code == HttpURLConnection.HTTP_NOT_FOUND)
                }
            }
        }
    }

    /**
     * Copies a server item into the form. Absent optional fields become empty strings, numbers go
     * through toWireDecimal, and barcodes are joined with ", ". Each pack row gets a fresh random
     * row id because the server units carry none that the editor keys on.
     */
    private fun adopt(item: StockItem) {
        _state.update { s ->
            val units = item.units.map { u ->
                PackUnitForm(
                    id = newRowId(), labelAr = u.labelAr, labelEn = u.labelEn ?: "",
                    amountText = toWireDecimal(u.factorToBase),
                    // Each row's amount is expressed in the item's base unit
                    // (piece when the base unit is blank).
                    amountUnit = item.baseUnit.ifBlank { PosUnit.PIECE.code },
                    barcode = u.barcode ?: "", isPurchaseDefault = u.isPurchaseDefault)
            }
            // initialUnits keeps the rows as loaded so later edits can be compared against them,
            // and unitsKnown is set so addUnit is enabled.
            s.copy(
                loading = false, loaded = true, initialError = null, itemMissing = false,
                nameAr = item.name, nameEn = item.nameEn ?: "",
                sku = item.sku ?: "", category = item.category ?: "",
                // A blank base unit falls back to piece.
                baseUnit = item.baseUnit.ifBlank { PosUnit.PIECE.code },
                trackLots = item.trackLots,
                shelfLifeText = item.shelfLifeDays?.toString().orEmpty(),
                reorderPointText = item.reorderPoint?.let { toWireDecimal(it) }.orEmpty(),
                reorderQtyText = item.reorderQty?.let { toWireDecimal(it) }.orEmpty(),
                leadTimeText = item.leadTimeDays?.toString().orEmpty(),
                safetyText = item.safetyPct?.toString().orEmpty(),
                barcodesText = item.barcodes.joinToString(", "),
                active = item.active, units = units, unitsKnown = true,
                initialUnits = units,
            )
        }
    }

    /** Load the stock items of the selected place for comparison. */
    fun loadMaster() {
        // Only one comparison fetch runs at a time. A second call while it is loading returns
        // without restarting it.
        if (_state.value.loadingMaster) return
        _state.update { it.copy(loadingMaster = true, masterLoadError = null) }
        launchForAccount(viewModelScope) {
            // The place id is read when the coroutine runs, not when the call was made, so it uses
            // whatever place the state holds at that moment.
            when (val r = repo.pos.stockItems(_state.value.placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(homePlaceId = r.data.homePlaceId, masterItems = r.data.items,
                        masterLoadError = null, loadingMaster = false)
                }
                is ApiResult.Error -> _state.update {
                    it.copy(loadingMaster = false, masterLoadError = r.message)
                }
            }
        }
    }

    /** Open an existing item for editing. Ignored while a save is in flight. */
    fun openExisting(item: StockItem) {
        // Switching items during a save is refused, so the save result cannot land on a different
        // item's form.
        if (_state.value.saving) return
        _state.update {
            // A blank id leaves itemId null, which load() reports as missing.
            it.copy(itemId = item.id.takeIf { id -> id.isNotBlank() }, isExisting = true,
                unitsKnown = false, loading = false, loaded = false, initialError = null,
                itemMissing = false, idMissing = false, saveError = null, saveErrorCode = null,
                staleWrite = false, attemptedSave = false)
        }
        // loading and loaded were just reset to false, so this load is not skipped by its own
        // guard.
        load()
    }

    fun setNameAr(v: String) { _state.update { it.copy(nameAr = v) } }
    fun setNameEn(v: String) { _state.update { it.copy(nameEn = v) } }
    fun setSku(v: String) { _state.update { it.copy(sku = v) } }
    fun setCategory(v: String) { _state.update { it.copy(category = v) } }
    /** Change the base unit, only for a new item. Rows whose unit has no ratio
     *  to the new base fall back to it. */
    fun setBaseUnit(code: String) {
        _state.update { s ->
            if (s.isExisting || s.itemId != null || s.baseUnit == code) return@update s
            s.copy(
                baseUnit = code,
                units = s.units.map { u ->
                    if (InventoryRules.unitRatio(u.amountUnit, code) != null) u
                    else u.copy(amountUnit = code)
                },
            )
        }
    }
    fun setBarcodesText(v: String) { _state.update { it.copy(barcodesText = v) } }
    fun setTrackLots(v: Boolean) { _state.update { it.copy(trackLots = v) } }
    fun setShelfLifeText(v: String) { _state.update { it.copy(shelfLifeText = v) } }
    fun setReorderPointText(v: String) { _state.update { it.copy(reorderPointText = v) } }
    fun setReorderQtyText(v: String) { _state.update { it.copy(reorderQtyText = v) } }
    fun setLeadTimeText(v: String) { _state.update { it.copy(leadTimeText = v) } }
    fun setSafetyText(v: String) { _state.update { it.copy(safetyText = v) } }
    /** Clear the save error and its code. */
    fun clearSaveError() { _state.update { it.copy(saveError = null, saveErrorCode = null) } }

    /**
     * Before the units of an existing item are loaded, adding a row is blocked. A save could
     * otherwise send a partial list in place of the real one.
     */
    fun addUnit() = _state.update {
        // Add does nothing until the units are known.
        if (!it.unitsKnown) return@update it
        // The new row defaults to the base unit.
        it.copy(units = it.units + PackUnitForm(id = newRowId(), amountUnit = it.baseUnit))
    }

    /**
     * An unknown rowId leaves the list unchanged.
     */
    fun removeUnit(rowId: String) =
        _state.update { s -> s.copy(units = s.units.filterNot { it.id == rowId }) }

    fun setUnitLabelAr(rowId: String, v: String) = editUnit(rowId, UnitLabelArSetter(v))
    fun setUnitLabelEn(rowId: String, v: String) = editUnit(rowId, UnitLabelEnSetter(v))
    fun setUnitAmount(rowId: String, v: String) = editUnit(rowId, UnitAmountSetter(v))
    /** Re-express a pack row's own unit; the amount entered stays as it is. */
    fun reexpressUnit(rowId: String, code: String) =
        editUnit(rowId, AmountUnitSetter(code))
    fun setUnitBarcode(rowId: String, v: String) = editUnit(rowId, UnitBarcodeSetter(v))

    /** Make [rowId] the purchase default, clearing any other default; choosing
     *  the current default clears it. */
    fun setPurchaseDefault(rowId: String) = _state.update { s ->
        s.copy(units = s.units.map { it.copy(isPurchaseDefault = it.id == rowId && !it.isPurchaseDefault) })
    }

    /** Apply [edit] to the unit row [rowId]. */
    private fun editUnit(rowId: String, edit: (PackUnitForm) -> PackUnitForm) = _state.update { s ->
        s.copy(units = s.units.map { if (it.id == rowId) edit(it) else it })
    }

    fun save(active: Boolean) {
        if (_state.value.saving) return
        // attemptedSave is set before validation, even when validation fails, so the form can
        // start showing field problems.
        _state.update { it.copy(attemptedSave = true) }
        // The snapshot taken here is what gets sent, so edits made while the request is in flight
        // are not part of this save.
        val before = _state.value
        val problems = before.problems
        // With validation problems nothing is sent, and any server error left from an earlier
        // attempt is cleared so only the field problems show.
        if (problems.isNotEmpty()) {
            _state.update { it.copy(saveError = null, saveErrorCode = null) }
            return
        }
        val id = before.itemId
        // An existing item without an id has nothing to update. Returning keeps an edit from being
        // sent as a create.
        if (before.isExisting && id == null) return
        // staleWrite is reset so a conflict reported by an earlier save does not linger into this
        // attempt.
        _state.update { it.copy(saving = true, saveError = null, saveErrorCode = null, staleWrite = false) }

        launchForAccount(viewModelScope, StockItemSaver(before, this, active))
    }

    /** Deactivate or reactivate the open item. */
    fun setActive(active: Boolean) {
        val before = _state.value
        // With no item id there is nothing to toggle, so the call returns before touching the
        // saving flag.
        val id = before.itemId ?: return
        if (before.saving) return
        _state.update { it.copy(saving = true, saveError = null, saveErrorCode = null) }
        launchForAccount(viewModelScope, StockItemActiveSetter(active, this, id, before))
    }

    /** Reactivate a deactivated item. */
    fun restore(item: StockItem) {
        if (_state.value.saving || item.id.isBlank()) return
        _state.update { it.copy(saving = true, saveError = null, saveErrorCode = null) }
        launchForAccount(viewModelScope) {
            when (val r = repo.pos.reactivateStockItem(item.id)) {
                is ApiResult.Success -> _state.update {
                    // The outcome records the item's own name rather than the form's, since
                    // restore can run for an item that is not open in the editor.
                    it.copy(saving = false, saved = StockItemSaved(item.name, true, true, true))
                }
                is ApiResult.Error -> _state.update {
                    it.copy(saving = false, saveError = r.message, saveErrorCode = r.code)
                }
            }
        }
    }

    /** Record a deactivation as the save outcome; a blank [name] falls back to
     *  the item's trimmed Arabic name. */
    fun deactivated(name: String) = _state.update {
        it.copy(active = false, saved = StockItemSaved(
            name.ifBlank { it.nameAr.trim() }, false, true, false))
    }

    /**
     * Row ids are random UUIDs, local to the form, so the edit and remove calls can address a row
     * even when two rows have the same labels.
     */
    private fun newRowId(): String = UUID.randomUUID().toString()

    companion object {
        // Length and range limits for the editor's inputs.
        const val NAME_LIMIT = 120
        const val SKU_LIMIT = 64
        const val CATEGORY_LIMIT = 60
        const val UNIT_LABEL_LIMIT = 40
        const val SHELF_LIFE_LIMIT = 3650
        const val LEAD_TIME_LIMIT = 365
        const val SAFETY_LIMIT = 300
    }
}
