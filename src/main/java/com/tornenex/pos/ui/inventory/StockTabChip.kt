/*
 * Draws the chip for the tab at one index of a lazy row. It takes its title and icon from the
 * tab's tabTitle and tabIcon, is selected when the tab equals tabInlined, and reports taps through
 * onPickInlined.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.ui.components.Chip
import kotlin.jvm.functions.Function4

/**
 * Renders one tab chip per item; items must hold only StockTab values.
 */
class StockTabChip(
    private val items: List<Any?>,
    private val tabInlined: StockTab,
    private val onPickInlined: (StockTab) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The click lambda is remembered per onPickInlined and tab, so recomposition hands Chip the
     * same lambda until one of them changes.
     */
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if an item is not a StockTab.
        val tab = items[index] as StockTab
        // Only the chip equal to tabInlined is selected.
        Chip(
            text = stringResource(id = tab.tabTitle()),
            leadingIcon = tab.tabIcon(),
            selected = tabInlined == tab,
            onClick = remember(onPickInlined, tab) { { onPickInlined(tab) } },
        )
    }
}
