/*
 * Adds a success-colored covered-in-full label to the amount-due card's column, with visibility
 * decided only by the state's payable amount.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * Content of the amount-due card, which shows the covered-in-full label.
 */
internal class CoveredInFullLabel(
    private val state: RegisterUiState,
) : @Composable (ColumnScope) -> Unit {

    /**
     * The column scope is not used; the label is emitted into the card's column as-is. For
     * example, payable 0.0 or -5.0 shows the label, while 0.01 shows nothing and leaves this
     * content empty.
     */
    @Composable
    override operator fun invoke(dueCardScope: ColumnScope) {
        // Shown only once the payments cover the whole amount due
        if (state.payable <= 0.0) {
            // Overpayment also counts as covered, since payable at or below zero shows the
            // label.
            Text(
                text = stringResource(R.string.pay_covered_in_full),
                modifier = Modifier.testTag("pay.covered"),
                color = Palette.success,
                style = PosType.labelM,
            )
        }
    }
}
