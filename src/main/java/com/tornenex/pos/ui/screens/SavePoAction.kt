/*
 * Turns the purchase-order form states into a request at tap time: PoBody for a new order under
 * the place id, or PoPatch for an existing order under live.id. The problems list and isNew are
 * fixed values that describe the form as it was when this action was built.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.PoBody
import com.tornenex.pos.data.PoPatch
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorViewModel

/** Save / create body — tries to persist the draft.
 *
 *  If any value fails validation it reveals every inline error and stops; otherwise it
 *  creates a brand-new order or patches the existing one.
 */
internal class SavePoAction(
    private val problems: List<String>,
    private val isNew: Boolean,
    private val vm: PurchasingEditorViewModel,
    private val place: TillPlace,
    private val live: PurchaseOrder?,
    private val attempted: MutableState<Boolean>,
    private val supplierId: MutableState<String>,
    private val expected: MutableState<String>,
    private val note: MutableState<String>,
    private val lines: MutableState<List<PoLineForm>>,
) : () -> Unit {
    /**
     * Example: an expected date of spaces and a note of " call supplier " are sent as null and
     * "call supplier"; each line is converted by wire() in list order.
     */
    override fun invoke() {
        // Validation errors only set attempted, so nothing is sent while problems is non-empty.
        // Expected date and note are trimmed and sent as null when blank. A new order carries
        // supplierId, while a patch leaves the supplier as it is. The non-new branch needs live to
        // be non-null, or the !! throws.
        if (problems.isNotEmpty()) attempted.value = true else if (isNew) vm.createOrder(place.placeId, PoBody(supplierId.value, expected.value.trim().ifBlank { null }, note.value.trim().ifBlank { null }, lines.value.map { it.wire() })) else vm.saveOrder(live!!.id, PoPatch(expected.value.trim().ifBlank { null }, note.value.trim().ifBlank { null }, lines.value.map { it.wire() }))
    }
}
