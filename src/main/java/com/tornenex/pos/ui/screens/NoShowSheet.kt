/*
 * Shows a localized bottom sheet that asks the user to confirm a no-show, with a title, a body
 * line and two buttons side by side. Dismissing the sheet and pressing cancel both go to
 * onDismiss, so the order is left untouched however the sheet is closed. Only the Danger-toned
 * confirm button calls onConfirm. The sheet and the confirm button carry test tags for UI tests.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Asks before a pre-order is recorded as a no-show: [onConfirm] records it, [onDismiss] keeps the order. */
@Composable
fun NoShowSheet(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    LocalizedSheet(onDismiss = onDismiss) {
        Column(
            Modifier.fillMaxWidth().padding(24.dp).testTag("preorders.noshow.sheet"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title and the body use different type styles and colours, so the question stands
            // out above its explanation.
            Text(stringResource(R.string.preorders_noshow_title), style = PosType.cardTitle, color = Palette.ink)
            Text(stringResource(R.string.preorders_noshow_body), style = PosType.bodyM, color = Palette.muted)
            // Both buttons take weight 1f, so they split the row width evenly whatever the length
            // of their labels.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SecondaryButton(stringResource(R.string.cancel), onDismiss, Modifier.weight(1f))
                SecondaryButton(
                    stringResource(R.string.preorders_noshow_confirm),
                    onConfirm,
                    Modifier.weight(1f).testTag("preorders.noshow.confirm"),
                    tone = ButtonTone.Danger,
                )
            }
        }
    }
}
