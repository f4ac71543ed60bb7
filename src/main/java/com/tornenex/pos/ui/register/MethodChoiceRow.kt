package com.tornenex.pos.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/** One payment offered for picking: its method icon and title, when it was taken, and its amount. */
@Composable
fun MethodChoiceRow(
    icon: AlokeIcon,
    primary: String,
    secondary: String,
    trailing: String,
    selected: Boolean,
    semantics: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier.clip(shape)
            .background(if (selected) Palette.accentWeak else Palette.surface)
            .border(if (selected) 2.dp else 1.dp, if (selected) Palette.accent else Palette.line, shape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = semantics }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph(icon, size = 20.dp, tint = if (selected) Palette.accent else Palette.muted)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(primary, style = PosType.bodyM, color = Palette.ink)
            if (secondary.isNotBlank()) Text(secondary, style = PosType.smallM, color = Palette.muted)
        }
        Text(trailing, style = PosType.bodyM, color = Palette.ink)
    }
}
