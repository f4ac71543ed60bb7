/*
 * Turns the item editor's text states into a create or patch call on the simple inventory view
 * model. The validation result arrives already computed as problemNow, while the form values are
 * read from their states at tap time. Each call takes a trailing follow-up: on creation it
 * receives the new id, on patching it uses editing.id. The follow-up files the box under the item
 * with "stock_item" and returns null or a failure text to the view model.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryViewModel

/**
 * Save action of the item editor: stores the current problem, and if there is none creates
 * a new item or patches the edited one. The follow-up files the box under the item and
 * returns an error text when that fails.
 */
internal class SaveSimpleItem(
    private val problemNow: String?,
    private val box: SiBoxState,
    private val editing: SimpleStockLine?,
    private val vm: SimpleInventoryViewModel,
    private val place: TillPlace,
    private val problemState: MutableState<String?>,
    private val nameArState: MutableState<String>,
    private val nameEnState: MutableState<String>,
    private val unitState: MutableState<String>,
    private val qtyTextState: MutableState<String>,
    private val costTextState: MutableState<String>,
    private val lowTextState: MutableState<String>,
    private val barcodeState: MutableState<String>,
    private val leadTextState: MutableState<String>,
    private val safetyTextState: MutableState<String>,
    private val filedFailed: String,
) : () -> Unit {
    /**
     * The problem is stored before the null check, so a save without a problem clears the earlier
     * message from the sheet.
     */
    override fun invoke() {
        problemState.value = problemNow
        if (problemNow != null) return
        // The supplier is read once before branching, so the created item, and the later
        // comparison in the patch follow-up, use this same value even if the box changes
        // meanwhile.
        val supplier = box.supplierId
        // A null editing means a new item; only creation sends unit, initial quantity, cost and
        // barcode, while a patch leaves those fields unchanged.
        if (editing == null) {
            // An empty or unparsable quantity becomes 0.0, whereas cost and low minimum pass on as
            // null.
            vm.createItem(
                placeId = place.placeId,
                nameAr = nameArState.value, nameEn = nameEnState.value,
                unit = unitState.value,
                qty = num(qtyTextState.value) ?: 0.0,
                unitCost = num(costTextState.value), lowAt = num(lowTextState.value),
                barcode = barcodeState.value,
                leadTimeDays = whole(leadTextState.value, 365),
                safetyPct = whole(safetyTextState.value, 300),
                supplierId = supplier,
            ) { id -> box.fileAfter("stock_item", id)?.let { "$filedFailed $it" } }
        } else {
            // A patch sends the names, low minimum, lead time and safety only; a supplier change
            // goes through a separate setItemSupplier call inside the follow-up.
            vm.patchItem(
                placeId = place.placeId, itemId = editing.id,
                nameAr = nameArState.value, nameEn = nameEnState.value,
                lowAt = num(lowTextState.value),
                leadTimeDays = whole(leadTextState.value, 365),
                safetyPct = whole(safetyTextState.value, 300),
            ) {
                // A missing default supplier counts as the empty string, so an empty supplier box
                // is not treated as a change.
                if (supplier != (editing.defaultSupplierId ?: "")) {
                    // Runs before filing, so the supplier is updated even if filing then fails.
                    // Example: a default of "s2" and a box value of "s1" call
                    // setItemSupplier(editing.id, "s1").
                    box.repo.pos.setItemSupplier(editing.id, supplier)
                }
                // The follow-up returns null when filing succeeds, otherwise the failure text with
                // filedFailed put in front.
                box.fileAfter("stock_item", editing.id)?.let { "$filedFailed $it" }
            }
        }
    }
}
