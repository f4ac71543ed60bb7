/*
 * Renders a tappable, radio-style list of branches whose selection is held in the caller's
 * toPlaceId state, so the chosen branch survives outside this class. Each row writes its branch's
 * placeId into that state, and reading the same state back decides which row shows a check glyph.
 * Taps are ignored while state.saving is true. An empty branch list shows a muted hint instead of
 * rows.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

/**
 * Content of the destination section card in TransferComposer: a vertical list of branches,
 * tapping one sets the destination. With no other branches a hint text is shown instead.
 */
internal class BranchListContent(
    private val branches: List<TillPlace>,
    private val state: TransfersUiState,
    private val toPlaceId: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            // With no branches there are no rows, so toPlaceId is never written here and keeps
            // whatever value the caller gave it.
            if (branches.isEmpty()) {
                Text(
                    stringResource(R.string.ix_transfer_one_branch),
                    color = Palette.muted,
                    style = PosType.bodyM
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Rows follow list order; two branches sharing a placeId would both show the
                    // check when that id is selected.
                    branches.forEach { branch ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp)
                                .clickable(enabled = !state.saving, role = Role.RadioButton) {
                                    // Writing the id is the whole selection step; tapping the
                                    // already selected row writes the same value again, so it
                                    // cannot be deselected.
                                    toPlaceId.value = branch.placeId
                                },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The weighted box takes all free width, pushing the glyph to the
                            // row's end edge.
                            Box(modifier = Modifier.weight(1f)) {
                                // A name that is empty or only whitespace falls back to the id, so
                                // every row shows some label.
                                Text(
                                    text = branch.placeName.ifBlank { branch.placeId },
                                    color = Palette.ink,
                                    style = PosType.bodyM
                                )
                            }
                            // If toPlaceId holds an id matching no listed branch, no row shows the
                            // check.
                            if (toPlaceId.value == branch.placeId) {
                                Glyph(
                                    icon = AlokeIcon.Success,
                                    variant = IconVariant.SOLID,
                                    size = 18.dp,
                                    tint = Palette.accent
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
