/*
 * The stock item editor is held as one immutable value that the view model replaces through copy,
 * so each change is a new snapshot. Form fields stay as raw typed text. The derived properties
 * parse that text and compare it against the loaded item master anew on every read; nothing is
 * cached. nameTwin and skuClash skip the entry whose id equals itemId, so an item never clashes
 * with itself. A new item has a null itemId, so every matching master entry counts.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.PosUnit
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.ui.inventory.InventoryRules

/**
 * The stock item editor's state: which item is open, the form as typed, the pack unit rows, the
 * item master read for comparison, and the last save. The problems and the master comparisons are
 * worked out on each read.
 */
data class StockItemEditorUiState(
    /** The token of the screen opening this state belongs to. */
    val opening: String = "",
    val placeId: String = "",
    /** null for a new item, or for an existing one that arrived without an id. */
    val itemId: String? = null,
    val isExisting: Boolean = false,
    /** False while an existing item's pack units are not read yet; rows can't be added then. */
    val unitsKnown: Boolean = false,
    // ---- reads ----
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val idMissing: Boolean = false,
    val initialError: String? = null,
    /** The server answered 404 for the item. */
    val itemMissing: Boolean = false,
    // ---- the form ----
    val nameAr: String = "",
    val nameEn: String = "",
    val sku: String = "",
    val category: String = "",
    val baseUnit: String = PosUnit.PIECE.code,
    val trackLots: Boolean = false,
    val shelfLifeText: String = "",
    val reorderPointText: String = "",
    val reorderQtyText: String = "",
    val leadTimeText: String = "",
    val safetyText: String = "",
    val barcodesText: String = "",
    val active: Boolean = true,
    val units: List<PackUnitForm> = emptyList(),
    /** The rows as loaded, so a save writes the units only when they changed. */
    val initialUnits: List<PackUnitForm> = emptyList(),
    // ---- the item master ----
    val loadingMaster: Boolean = false,
    val masterLoadError: String? = null,
    val homePlaceId: String? = null,
    val masterItems: List<StockItem> = emptyList(),
    // ---- the write ----
    val saving: Boolean = false,
    val saveError: String? = null,
    val saveErrorCode: Int? = null,
    /** The last save was refused as a conflict (409). */
    val staleWrite: Boolean = false,
    val attemptedSave: Boolean = false,
    /** The item reached the server but its pack units did not. */
    val itemSavedUnitsNot: Boolean = false,
    val saved: StockItemSaved? = null,
) {
    /** True when the base unit is a measure (weight or volume) rather than a count of pieces. */
    val trackQuantity: Boolean get() = PosUnit.kindOf(baseUnit) != PosUnit.PIECE.kind

    /** True when the till's place is the brand's home place, or no home is known. */
    val isAtHome: Boolean get() = homePlaceId == null || homePlaceId == placeId

    /** The parsed barcodes of the barcodes box. */
    val barcodes: List<String> get() = InventoryRules.barcodes(barcodesText)

    /** The existing categories of the master, for the category tags. */
    val categories: List<String> get() = InventoryRules.categories(masterItems.map { it.category })

    /** The master's stopped items. */
    val stoppedItems: List<StockItem> get() = masterItems.filter { !it.active }

    /** Another master item with the same Arabic name, compared trimmed and case-blind. */
    val nameTwin: StockItem?
        get() = nameAr.trim().takeIf { it.isNotEmpty() }?.let { n ->
            masterItems.firstOrNull { it.id != itemId && it.name.trim().equals(n, ignoreCase = true) }
        }

    /** Another master item that already holds this SKU. */
    val skuClash: StockItem?
        get() = sku.trim().takeIf { it.isNotEmpty() }?.let { s ->
            masterItems.firstOrNull { it.id != itemId && it.sku?.trim().equals(s, ignoreCase = true) }
        }

    /** The problems that block saving, in display order. */
    val problems: List<StockItemProblem>
        get() = buildList {
            // A name of only spaces is trimmed to nothing and counts as empty.
            if (nameAr.trim().isEmpty()) add(StockItemProblem.NAME)
            // Either name over the limit after trimming adds one shared problem, not one per
            // language.
            if (nameAr.trim().length > StockItemEditorViewModel.NAME_LIMIT ||
                nameEn.trim().length > StockItemEditorViewModel.NAME_LIMIT) add(StockItemProblem.NAME_LIMIT)
            // Length is measured after trimming, so surrounding spaces never push the SKU over
            // SKU_LIMIT.
            if (sku.trim().length > StockItemEditorViewModel.SKU_LIMIT) add(StockItemProblem.SKU_LIMIT)
            // skuClash is null for a blank SKU, so an empty SKU is never reported as taken.
            if (skuClash != null) add(StockItemProblem.SKU_TAKEN)
            // Like the other text limits, the category is measured trimmed, and a blank category
            // is allowed.
            if (category.trim().length > StockItemEditorViewModel.CATEGORY_LIMIT) add(StockItemProblem.CATEGORY_LIMIT)
            // Shelf life counts only while lots are tracked; blank means none.
            if (trackLots && shelfLifeText.isNotBlank() &&
                wholeOrNull(shelfLifeText).let { it == null || it !in 1..StockItemEditorViewModel.SHELF_LIFE_LIMIT }
            ) add(StockItemProblem.SHELF_LIFE)
            // Each reorder field adds its own problem, so both can be listed at once.
            if (!isLegalQuantity(reorderPointText)) add(StockItemProblem.REORDER_POINT)
            if (!isLegalQuantity(reorderQtyText)) add(StockItemProblem.REORDER_QTY)
            // Only the Arabic label is required on a row; the English label may stay blank and is
            // checked only for length.
            if (units.any { it.labelAr.isBlank() }) add(StockItemProblem.UNIT_LABEL)
            if (units.any { it.labelAr.trim().length > StockItemEditorViewModel.UNIT_LABEL_LIMIT ||
                    it.labelEn.trim().length > StockItemEditorViewModel.UNIT_LABEL_LIMIT }) add(StockItemProblem.UNIT_LABEL_LIMIT)
            // Blank labels are dropped before the duplicate check, so two empty rows report
            // UNIT_LABEL but not UNIT_DUPLICATE. The comparison is case-sensitive after trimming:
            // "Box" and " Box " clash, "box" and "Box" do not.
            val labels = units.map { it.labelAr.trim() }.filter { it.isNotEmpty() }
            if (labels.size != labels.distinct().size) add(StockItemProblem.UNIT_DUPLICATE)
            // The factor is worked out against the current base unit, so the same rows are judged
            // afresh whenever the base unit changes.
            if (units.any { it.factor(baseUnit) == null }) add(StockItemProblem.UNIT_FACTOR)
            // Lead time and safety accept zero, while shelf life starts at 1. For example, "0"
            // passes as a lead time but fails as a shelf life when lots are tracked.
            if (leadTimeText.isNotBlank() &&
                wholeOrNull(leadTimeText).let { it == null || it !in 0..StockItemEditorViewModel.LEAD_TIME_LIMIT }
            ) add(StockItemProblem.LEAD_TIME)
            // Text that wholeOrNull can't read, or a number outside 0..SAFETY_LIMIT, adds SAFETY;
            // blank is allowed.
            if (safetyText.isNotBlank() &&
                wholeOrNull(safetyText).let { it == null || it !in 0..StockItemEditorViewModel.SAFETY_LIMIT }
            ) add(StockItemProblem.SAFETY)
        }
}
