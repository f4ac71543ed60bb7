package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.AutoCloseNote
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

@Composable
private fun AutoCloseBlock(note: AutoCloseNote) {
    // The test tag lets UI tests find this block.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Palette.accentWeak, RoundedCornerShape(14.dp))
            .padding(12.dp)
            .testTag("z.autoclose"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A blank closeAt falls back to the wording without a time rather than formatting an empty
        // string into the message.
        Text(
            if (note.closeAt.isBlank()) stringResource(R.string.ac_closed_at_time)
            else stringResource(R.string.ac_closed_at, note.closeAt),
            color = Palette.ink, style = PosType.labelM,
        )
        // The count lines show only when counted is true; otherwise the not-counted warning
        // replaces them, even if countedCash or afterCount hold values.
        if (note.counted) {
            note.countedCash?.let {
                Text(stringResource(R.string.ac_last_count, MenuFormat.amount(it)),
                    color = Palette.muted, style = PosType.smallM)
            }
            // A zero after-count amount is hidden the same as a missing one, so only a nonzero
            // value gets a line.
            note.afterCount?.takeIf { it != 0.0 }?.let {
                Text(stringResource(R.string.ac_after_count, MenuFormat.amount(it)),
                    color = Palette.muted, style = PosType.smallM)
            }
        } else {
            Text(stringResource(R.string.ac_not_counted), color = Palette.danger, style = PosType.smallM)
        }
    }
}
