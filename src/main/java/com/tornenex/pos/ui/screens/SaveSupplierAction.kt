/*
 * Runs the supplier editor's primary action as a no-argument callable. Validation problems only
 * flag an attempt; otherwise it creates a supplier at the till place or patches an existing one.
 * All inputs are captured when the object is built, so invoke uses those values and rereads
 * nothing.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.Supplier
import com.tornenex.pos.data.SupplierBody
import com.tornenex.pos.data.SupplierPatch
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorViewModel

/** The supplier primary action: create the supplier, or apply the patch to a saved one. */
internal class SaveSupplierAction(
    private val problems: List<String>,
    private val supplier: Supplier?,
    private val vm: PurchasingEditorViewModel,
    private val patch: SupplierPatch,
    private val place: TillPlace,
    private val leadDays: Int?,
    private val attempted: MutableState<Boolean>,
) : () -> Unit {
    /**
     * A null supplier or one with an empty id takes the create path. Only a non-empty id reaches
     * saveSupplier, which gets the patch as is, blanks included.
     */
    override fun invoke() {
        // Any listed problem blocks both calls. Nothing here sets attempted back to false, so once
        // set it stays true.
        if (problems.isNotEmpty()) attempted.value = true
        else if (supplier == null || supplier.id.isEmpty()) {
            // Blank clears to null.
            vm.createSupplier(place.placeId, SupplierBody(
                name = patch.name,
                vatNumber = patch.vatNumber.ifBlank { null },
                crNumber = patch.crNumber.ifBlank { null },
                contactPhone = patch.contactPhone.ifBlank { null },
                contactEmail = patch.contactEmail.ifBlank { null },
                address = patch.address.ifBlank { null },
                paymentTermsDays = patch.paymentTermsDays,
                notes = patch.notes.ifBlank { null },
                leadTimeDays = leadDays))
        } else vm.saveSupplier(supplier.id, patch)
    }
}
