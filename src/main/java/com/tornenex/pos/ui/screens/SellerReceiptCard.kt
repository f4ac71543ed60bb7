/*
 * Composable function object that fills a section card's column with the seller receipt box,
 * wiring the paper state, the receipt rule and the saving flag into SellerPaperBox.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchaseRules
import com.tornenex.pos.ui.QuickPurchaseUiState
import com.tornenex.pos.ui.components.SellerPaperBox
import com.tornenex.pos.ui.components.SellerPaperState

/**
 * Seller receipt card; whether a receipt is required comes from the purchase rules.
 */
internal class SellerReceiptCard(
    private val paper: SellerPaperState,
    private val rules: QuickPurchaseRules,
    private val state: State<QuickPurchaseUiState>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * state.value is read during composition, so a change to saving recomposes the box and toggles
     * its enabled argument.
     */
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
        // Editing is disabled while saving, matching the text fields in the details card.
        SellerPaperBox(
            paper,
            stringResource(R.string.qp_seller_receipt),
            rules.receiptRequired,
            !state.value.saving,
        )
    }
}
