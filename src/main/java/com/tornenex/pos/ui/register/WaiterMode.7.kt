package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

// Draws the cashier and waiter mode switch as a row of selectable tabs.
@Composable
fun ModeSegments(selected: String, enabled: Boolean, onPick: (String) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.surface2)
            .padding(2.dp),
    ) {
        // Each string here is both the value passed to onPick and the suffix of the test tag, so
        // renaming one changes what callers receive and breaks tests that find
        // "settings.mode.cashier" or "settings.mode.waiter".
        for (m in listOf("cashier", "waiter")) {
            // A selected value matching neither mode highlights no tab, but both stay clickable.
            val on = m == selected
            // weight(1f) gives both tabs equal width; heightIn keeps a 40dp touch target even if
            // the label is short.
            Box(
                Modifier.weight(1f)
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (on) Palette.surface else Color.Transparent)
                    .clickable(enabled = enabled, role = Role.Tab) { onPick(m) }
                    .testTag("settings.mode.$m"),
                contentAlignment = Alignment.Center,
            ) {
                // maxLines = 1 keeps a long translated mode word from growing the tab taller than
                // its neighbour.
                Text(
                    modeWord(m),
                    style = PosType.labelM,
                    color = if (on) Palette.ink else Palette.muted,
                    maxLines = 1,
                )
            }
        }
    }
}
