/*
 * Draws the body of the pay sheet from one register UI state and writes nothing back. It first
 * resolves the split only when the order in view is the register's current order, and labels which
 * person in that split is paying. Then, if a voucher or cashback share is live, it shows the
 * paid-share ladder closed by a divider. The two parts are independent, so either, both or neither
 * can appear.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.components.PaidShareLadder
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/**
 * Pay-sheet body: an optional split label, then the voucher/cashback ladder and a divider when
 * either share is live.
 */
internal class SplitPersonAndShares(
    private val state: RegisterUiState,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Children go straight into the caller's column, so the label, ladder and divider stack in
     * that order using the column's own spacing.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The split-person context is a quiet label, shown only when the
        // split belongs to the order currently in the register.
        val split = state.order?.split?.takeIf { state.order?.id == state.orderId }
        // A split left over from another order is dropped by the id check above, so no label shows
        // for it.
        if (split != null) {
            // The test tag lets UI tests find the label. If the current order id is missing from
            // split.orders, the person number falls back to 1, so a three-way split with no match
            // reads as person 1 of 3.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.testTag("pay.splitOf")
            ) {
                // Glyph and text share the accent tint, so the label reads as one unit.
                Glyph(
                    name = AlokeIcon.Members,
                    size = 16.dp,
                    tint = Palette.accent
                )
                // Formats the split number and count into one string, for example 2 and 3 into
                // "person 2 of 3".
                Text(
                    text = stringResource(R.string.split_person_of, split.orders.firstOrNull { it.id == state.orderId }?.no ?: 1, split.orders.size),
                    style = PosType.bodyM,
                    fontWeight = FontWeight.SemiBold,
                    color = Palette.accent
                )
            }
        }
        // The paid-share ladder shows the voucher and cashback shares leaving the due.
        if (state.liveCashback != null || state.liveVoucher != null) {
            // Either share may be null; the ladder gets both and shows whichever is present.
            PaidShareLadder(
                voucher = state.liveVoucher,
                cashback = state.liveCashback
            )
            // The divider is drawn only with the ladder, so an empty sheet has no stray line.
            HorizontalDivider(color = Palette.line)
        }
    }

}
