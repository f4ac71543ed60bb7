/*
 * Draws a labelled counter row: the label and optional note take the free width on the left,
 * followed by a minus button, the current value and a plus button. The composable holds no state
 * of its own; each step reports value minus or plus one through onChange, and the caller must pass
 * the new value back in for the number to move. The private Step draws one rounded icon button
 * that stops taking taps and turns muted at the matching bound.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/** A whole-number count between [min] and [max], stepped by one, with its label and a note. */
@Composable
fun NumberStepper(
    value: Int,
    min: Int,
    max: Int,
    onChange: (Int) -> Unit,
    label: String,
    note: String? = null,
    modifier: Modifier = Modifier,
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // The weight gives the label column all width the buttons and number leave over, so a long
        // label wraps instead of pushing the buttons off the row.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, style = PosType.bodyM, color = Palette.ink)
            // Without a note only the label is drawn, and the column shrinks to one line.
            note?.let { Text(it, style = PosType.smallM, color = Palette.muted) }
        }
        // Enabled only while value is above min, so with min 0 and value 0 no tap can report -1; a
        // value already below min also disables it rather than being clamped.
        Step(AlokeIcon.Minus, value > min) { onChange(value - 1) }
        // The minimum width keeps the buttons from shifting when the number of digits changes,
        // e.g. from 9 to 10.
        NumberText(value.toString(), Modifier.widthIn(min = 30.dp), style = PosType.button, color = Palette.ink)
        // Mirrors the minus button: enabled only while value is below max, so the reported value
        // never passes max by a step from here.
        Step(AlokeIcon.Add, value < max) { onChange(value + 1) }
    }
}

@Composable
private fun Step(icon: AlokeIcon, enabled: Boolean, onClick: () -> Unit) {
    // A disabled box still draws but ignores taps; only the icon tint shows that it is disabled.
    Box(
        Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        Alignment.Center,
    ) { Glyph(icon, size = 15.dp, tint = if (enabled) Palette.accent else Palette.muted) }
}
