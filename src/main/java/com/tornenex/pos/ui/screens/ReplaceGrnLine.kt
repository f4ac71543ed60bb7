/*
 * Edit callback for one goods receipt line: it takes the updated form and writes back a new list
 * in which the captured key's lines are replaced by it.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

internal class ReplaceGrnLine(
    private val linesDelegate: MutableState<List<GrnLineForm>>,
    private val line: GrnLineForm,
) : Lambda<Unit>(1),
    Function1<GrnLineForm, Unit> {
    /**
     * Lines are matched by key, not by position, so an edit still lands on the right line after
     * others are removed; every line sharing that key gets replaced.
     */
    override fun invoke(updated: GrnLineForm) {
        // With no key match, map returns an equal list, which is still written back.
        val lines: List<GrnLineForm> = linesDelegate.goodsReceiptLines()
        linesDelegate.setGoodsReceiptLines(
            lines.map { if (it.key == line.key) updated else it },
        )
    }
}
