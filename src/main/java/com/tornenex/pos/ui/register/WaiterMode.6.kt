package com.tornenex.pos.ui.register

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.components.Text as RiyalText
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

// Waiter-mode marks shown beside a single cart line:
// the note indicator, the kitchen-sent status, and the add-note action.
@Composable
fun LineWaiterMarks(line: CartLine, waiter: Boolean, onNote: () -> Unit) {
    // A blank note is treated as absent, so whitespace alone never draws the note row.
    line.note?.takeIf(String::isNotBlank)?.let { note ->
        Row(
            Modifier.testTag("ticket.line.note"),
            verticalAlignment = Alignment.Top,
        ) {
            Glyph(AlokeIcon.Edit, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.gold)
            Spacer(Modifier.width(4.dp))
            RiyalText(
                note,
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.ink,
                maxLines = 3,
            )
        }
    }
    // The sent mark takes priority over everything below it: once a line is in the kitchen the
    // add-note action is never offered, even in waiter mode.
    if (line.kitchenSent) {
        Row(
            Modifier.testTag("ticket.line.sent"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph(AlokeIcon.Kitchen, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.muted)
            Spacer(Modifier.width(4.dp))
            RiyalText(
                stringResource(R.string.wm_in_kitchen),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.muted,
            )
        }
    } else if (waiter && line.note.isNullOrBlank()) {
        val label = stringResource(R.string.wm_note_title)
        val haptics = rememberHaptics()
        Row(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClickLabel = label, role = Role.Button) {
                    // Haptic feedback fires before the callback, so the tap is felt even if onNote
                    // changes what is shown.
                    haptics.tap()
                    onNote()
                }
                .padding(vertical = 6.dp)
                .padding(end = 10.dp)
                .testTag("ticket.line.addNote"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon carries the same label as the click action, so accessibility services
            // announce the purpose of the row.
            Glyph(AlokeIcon.Add, contentDescription = label, variant = IconVariant.BADGE, size = 11.dp, weight = FontWeight.Bold, color = Palette.accent)
            Spacer(Modifier.width(4.dp))
            RiyalText(
                stringResource(R.string.wm_note),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold),
                color = Palette.accent,
            )
        }
    }
}
