/*
 * Chooses the reason field's label from the act: ShiftRules.needsReason selects the placeholder
 * string for acts that require a reason and the optional-marked string otherwise, both read
 * through stringResource so they follow the app locale.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text

/** The reason field's label: plain where the act needs a reason, marked optional where it does not. */
internal class DrawerReasonLabel(
    private val act: ShiftRules.DrawerAct,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Text(
            stringResource(
                if (ShiftRules.needsReason(act)) R.string.shf_reason_placeholder else R.string.shf_reason_optional,
            ),
        )
    }
}
