/*
 * Removes one goods receipt line form from a Compose state list by its key, then writes the
 * filtered list back into the same state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

/**
 * Only the captured line's key is used; its other fields play no part in the match.
 */
internal class RemoveGrnLine(
    private val linesDelegate: MutableState<List<GrnLineForm>>,
    private val line: GrnLineForm,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Drops every line whose key equals this line's key; if none match, the list stays the same,
     * but a new list is still written.
     */
    override fun invoke() {
        val lines: List<GrnLineForm> = linesDelegate.goodsReceiptLines()
        linesDelegate.setGoodsReceiptLines(
            lines.filterNot { it.key == line.key },
        )
    }
}
