/*
 * Draws a selectable chip for one tag; the caller keeps the selection and reacts to the tap.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.Composable
import com.tornenex.pos.ui.components.Chip

/** A pickable tag in an [InvFlow], such as a category. */
@Composable
internal fun InvTag(text: String, selected: Boolean, onClick: () -> Unit) {
    Chip(text = text, selected = selected, onClick = onClick)
}
