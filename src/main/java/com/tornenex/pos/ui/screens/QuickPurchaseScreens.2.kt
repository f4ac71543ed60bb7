package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/**
 * Tappable field showing the selected stock line; opens a dropdown of all
 * items and reports the id of the one picked.
 */
@Composable
private fun QuickItemPicker(
    items: List<SimpleStockLine>,
    selected: String,
    ar: Boolean,
    modifier: Modifier,
    onPick: (String) -> Unit,
) {
    // Open state lives in remember, so it survives recomposition but resets when the picker leaves
    // composition.
    var open by remember { mutableStateOf(false) }
    // An id that matches no item, including an empty or stale one, leaves picked null, so the
    // field shows the placeholder prompt in muted colour instead of failing.
    val picked = items.firstOrNull { it.id == selected }
    Box(modifier) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 44.dp).clip(RoundedCornerShape(14.dp))
                .background(Palette.surface)
                .clickable(role = Role.Button) { open = true }.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight lets the label take the remaining width and ellipsize on one line, keeping
            // the disclosure glyph visible for long names.
            Box(Modifier.weight(1f)) {
                Text(
                    picked?.let { "${it.name(ar)} (${it.unitWord(ar)})" }
                        ?: stringResource(R.string.inv_pick_item),
                    color = if (picked == null) Palette.muted else Palette.ink,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    style = PosType.bodyM,
                )
            }
            Glyph(AlokeIcon.Disclosure, size = 14.dp, tint = Palette.muted)
        }
        // The menu is anchored to the enclosing Box, so it drops from the field; choosing an item
        // or dismissing both reset open so the next tap reopens it.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Every item is listed, the selected one included, so picking it again still calls
            // onPick.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text("${item.name(ar)} (${item.unitWord(ar)})") },
                    onClick = { onPick(item.id); open = false },
                )
            }
        }
    }
}
