/*
 * Passes onApply the ids of manual offers that are in chosen's current value, keeping manual order
 * and skipping unchosen ones.
 */
package com.tornenex.pos.ui.register

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillOffer

internal class ApplyChosenOffers(
    private val onApply: (List<String>) -> Unit,
    private val manual: List<TillOffer>,
    private val chosen: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() = onApply(manual.map { it.id }.filter { it in chosen.value })
}
