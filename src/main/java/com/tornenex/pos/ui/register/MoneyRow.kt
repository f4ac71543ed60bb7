package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** A label and an already formatted amount on one line; [tag] tags the amount. */
@Composable
fun MoneyRow(label: String, value: String, emphasized: Boolean = false, tag: String? = null) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = if (emphasized) PosType.titleM else PosType.bodyM,
            color = if (emphasized) Palette.ink else Palette.muted, modifier = Modifier.weight(1f))
        Text(value, style = if (emphasized) PosType.titleM else PosType.bodyM, color = Palette.ink,
            modifier = if (tag != null) Modifier.testTag(tag) else Modifier)
    }
}
