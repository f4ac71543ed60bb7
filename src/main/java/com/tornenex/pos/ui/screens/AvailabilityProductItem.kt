/*
 * Draws one entry of the availability list, picked by index: the product's own row, then its
 * options' rows. Each row is marked busy when its key is in the state's availabilityBusy
 * collection, and its toggle goes to the view model's setter for that product or option. The two
 * kinds of row use different key shapes: the menu reference alone for a product, and the menu
 * reference and option reference joined by "|" for an option.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel

// A product row, followed by one row per option when the product has a menu reference.
class AvailabilityProductItem(
    private val items: List<Any>,
    private val lang: String,
    private val state: RegisterUiState,
    private val viewModel: RegisterViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
    ) {
        // The cast throws unless every entry in items is a Product.
        val product = items[p2] as Product
        // A missing menu reference becomes the empty string, so the busy lookup is against ""
        // rather than null.
        val rowKey = product.menuRef.orEmpty()
        // The product row's busy key is the raw menuRef, untrimmed, while the option keys below
        // trim it, so the two kinds of keys are built differently.
        AvailabilityRow(
            product,
            lang,
            rowKey in state.availabilityBusy,
            { on -> viewModel.setAvailable(product, on) },
        )
        // Option rows appear only when the menu reference is non-blank; without one the product
        // shows as a lone row.
        if (!product.menuRef.isNullOrBlank()) {
            // Rows follow product.options order, and a product with no options shows only its own
            // row.
            for (option in product.options) {
                // Both sides are trimmed and joined with "|", and a null option reference prints
                // as "null", so busy entries must be built the same way to match.
                val optKey =
                    "${product.menuRef?.trim()}|${option.menuOption?.trim()}"
                OptionAvailabilityRow(
                    option,
                    lang,
                    optKey in state.availabilityBusy,
                    { on -> viewModel.setOptionAvailable(product, option, on) },
                )
            }
        }
    }
}
