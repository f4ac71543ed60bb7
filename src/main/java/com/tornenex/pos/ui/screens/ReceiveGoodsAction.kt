/*
 * Runs the receive-goods submit as a no-argument callback. It stores the current validation
 * problem, then files a receipt only when there is no problem and the parsed lines are non-empty.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class ReceiveGoodsAction(
    private val problemNow: String?,
    private val parsed: List<Triple<String, Double, Double?>>?,
    private val problemDelegate: MutableState<String?>,
    private val vm: SimpleInventoryViewModel,
    private val place: TillPlace,
    private val noteDelegate: MutableState<String>,
    private val box: SiBoxState,
    private val filedFailed: String,
) : () -> Unit {
    override fun invoke() {
        // The problem is stored before the check, so a null problem clears any earlier message.
        setReceiveProblem(problemDelegate, problemNow)
        if (problemNow == null && parsed != null) {
            // An empty parsed list sends nothing to the view model.
            val lines = parsed.takeIf { it.isNotEmpty() }
            if (lines != null) {
                // Files the goods receipt afterwards; a non-null result is reported after the failure prefix.
                vm.receive(place.placeId, lines, readReceiveNote(noteDelegate)) { id ->
                    box.fileAfter("grn", id)?.let { "$filedFailed $it" }
                }
            }
        }
    }
}
