/*
 * Validates the option sheet before finishing: a product with sellable options needs a chosen
 * option, and any required-group message blocks confirmation. A failure writes its message into
 * the shared complaint state; success passes the option, the sorted modifier picks and the
 * verdict's names and extra amount to onDone. The option check runs first, so its complaint wins
 * when both fail.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.util.TicketRules

/**
 * Confirms the option sheet, refusing to finish until a product option is chosen and no required
 * group is unmet.
 */
internal class ConfirmOptionsAction(
    private val product: Product,
    private val pickOptionFirst: String,
    private val pickRequired: String?,
    private val onDone: (ProductOption?, List<String>, List<String>, Double) -> Unit,
    private val verdict: TicketRules.Verdict,
    private val optionDelegate: MutableState<ProductOption?>,
    private val complaintDelegate: MutableState<String?>,
    private val pickedDelegate: MutableState<List<String>>,
) : () -> Unit {

    override operator fun invoke() {
        // Products with no sellable options may finish with a null option.
        if (product.sellableOptions.isNotEmpty() && optionSheetOption(optionDelegate) == null) {
            // The new message replaces any earlier complaint, and onDone is not called.
            optionSheetSetComplaint(complaintDelegate, pickOptionFirst)
            return
        }
        // A non-null pickRequired is itself the message to show, so any value blocks confirmation.
        if (pickRequired != null) {
            // Reached only after the option check passes, so this message never hides the
            // pick-an-option complaint.
            optionSheetSetComplaint(complaintDelegate, pickRequired)
            return
        }
        // Picks are sorted so the same set of modifiers always reaches onDone in one order,
        // whatever the tap order was.
        onDone(
            optionSheetOption(optionDelegate),
            optionSheetPicked(pickedDelegate).sorted(),
            verdict.names,
            verdict.extra,
        )
    }
}
