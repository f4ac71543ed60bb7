/*
 * The editor's form is saved to the server in two steps: the item itself, then its pack units. All
 * values come from the snapshot taken before launch, so typing during the save does not change
 * what is sent. Results are written into the live state through update. An existing item is
 * patched with every field, with blanks sent as clears. A new item is created with blank optional
 * text sent as null. A failure at either step clears saving and keeps the error; only a full
 * success sets saved.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.ItemUnitIn
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.data.StockItemBody
import com.tornenex.pos.data.StockItemPatch
import com.tornenex.pos.data.toWireDecimal
import com.tornenex.pos.ui.inventory.InventoryRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Body of [StockItemEditorViewModel.save]: creates the item from the snapshot [before], or patches
 * the existing one, then writes its pack units when they differ from the rows as loaded.
 */
internal class StockItemSaver(
    private val before: StockItemEditorUiState,
    private val viewModel: StockItemEditorViewModel,
    private val active: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val s = before
        // The patch relies on itemId being non-null whenever isExisting is true; the !! throws
        // otherwise.
        val item = if (s.isExisting) {
            // Shelf life is sent as blank, and so cleared, whenever lots are off, whatever the box
            // still holds.
            viewModel.repo.pos.patchStockItem(
                s.itemId!!,
                StockItemPatch(
                    name = s.nameAr.trim(),
                    nameEn = s.nameEn.trim(),
                    sku = s.sku.trim(),
                    category = s.category.trim(),
                    reorderPoint = wireDecimalOrClear(s.reorderPointText),
                    reorderQty = wireDecimalOrClear(s.reorderQtyText),
                    trackLots = s.trackLots,
                    shelfLifeDays = wireWholeOrClear(if (s.trackLots) s.shelfLifeText else ""),
                    leadTimeDays = wireWholeOrClear(s.leadTimeText),
                    safetyPct = wireWholeOrClear(s.safetyText),
                    barcodes = s.barcodes,
                    isActive = active,
                ),
            )
        } else {
            // A new item is created under the snapshot's place id, and it is the only path that
            // sends the base unit.
            viewModel.repo.pos.createStockItem(
                s.placeId,
                StockItemBody(
                    name = s.nameAr.trim(),
                    nameEn = s.nameEn.trim().ifBlank { null },
                    baseUnit = s.baseUnit,
                    sku = s.sku.trim().ifBlank { null },
                    category = s.category.trim().ifBlank { null },
                    reorderPoint = toWireDecimal(s.reorderPointText),
                    reorderQty = toWireDecimal(s.reorderQtyText),
                    trackLots = s.trackLots,
                    shelfLifeDays = if (s.trackLots) wholeOrNull(s.shelfLifeText) else null,
                    leadTimeDays = wholeOrNull(s.leadTimeText),
                    safetyPct = wholeOrNull(s.safetyText),
                    barcodes = s.barcodes,
                ),
            )
        }
        // Either branch yields the saved item or leaves the method, so the unit step below always
        // has a server id to write against.
        val saved: StockItem = when (item) {
            is ApiResult.Success -> item.data
            is ApiResult.Error -> {
                viewModel._state.update {
                    // A 409 sets staleWrite so the screen can tell a conflict from other failures.
                    it.copy(saving = false, saveError = item.message, saveErrorCode = item.code,
                        staleWrite = item.code == 409)
                }
                // Returning here skips the unit step, so a failed item write never writes units.
                return
            }
        }
        // The units are written only when a row changed; a new item writes them when it has any.
        val changed = s.units.map { it.wireShape(s.baseUnit) } != s.initialUnits.map { it.wireShape(s.baseUnit) }
        // Rows are compared in the shape they would be sent, using the snapshot's base unit. A new
        // item with no rows compares two empty lists and skips the write.
        if (changed) {
            // The !! throws for any row with no factor; the UNIT_FACTOR problem reports exactly
            // such rows.
            val units = s.units.map { u ->
                ItemUnitIn(
                    labelAr = u.labelAr.trim(),
                    labelEn = u.labelEn.trim().ifBlank { null },
                    factorToBase = InventoryRules.wire(u.factor(s.baseUnit)!!, 6),
                    barcode = u.barcode.trim().ifBlank { null },
                    isPurchaseDefault = u.isPurchaseDefault,
                )
            }
            // Units go under the id the server returned, which for a new item is its only id.
            val r = viewModel.repo.pos.putStockItemUnits(saved.id, units)
            if (r is ApiResult.Error) {
                // The item exists now, so the form turns into an edit of it and a retry patches it.
                viewModel._state.update {
                    // initialUnits is left untouched, so a retry still sees the rows as changed
                    // and writes them again.
                    it.copy(saving = false, itemSavedUnitsNot = true, itemId = saved.id, isExisting = true,
                        saveError = r.message, saveErrorCode = r.code)
                }
                return
            }
        }
        // Only this path sets saved and clears itemSavedUnitsNot, so a retry after a unit failure
        // ends here once both steps succeed.
        viewModel._state.update {
            it.copy(saving = false, itemSavedUnitsNot = false,
                saved = StockItemSaved(s.nameAr.trim(), active, s.isExisting))
        }
    }
}
