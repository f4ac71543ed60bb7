/*
 * Draws a fixed chip at the end of a lazy tab row that calls onReorder when tapped; it takes the
 * lazy item scope but does not use it.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.icons.AlokeIcon
import kotlin.jvm.functions.Function3

/**
 * Fixed trailing chip in the tab row that opens reordering; it never shows as selected.
 */
internal class ReorderChip(
    private val onReorder: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The chip shows the reorder title with the hours icon and holds no state of its own, so every
     * tap simply calls onReorder.
     */
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
    ) {
        // selected is always false, so this chip never takes the highlight from a real tab.
        Chip(
            text = stringResource(id = R.string.ro_title),
            leadingIcon = AlokeIcon.Hours,
            selected = false,
            onClick = onReorder,
        )
    }
}
