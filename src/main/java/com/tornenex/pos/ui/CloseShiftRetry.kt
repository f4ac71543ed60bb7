/*
 * Holds one close-shift attempt's inputs, so the same close can run again as a no-argument
 * callback.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.Shift

/** Calls closeShift again with this flow's captured inputs. */
internal class CloseShiftRetry(
    private val viewModel: RegisterViewModel,
    private val countedText: String,
    private val count: CashCount?,
    private val keepText: String,
    private val bagNo: String,
    private val cardTexts: Map<String, String>,
    private val onZ: (Shift) -> Unit,
) : () -> Unit {
    /**
     * Passes the same captured values unchanged, so a retry repeats the original counts, bag
     * number and card texts, and onZ gets the resulting shift.
     */
    override fun invoke() {
        // Each call starts a fresh closeShift on the view model with the captured values.
        viewModel.closeShift(countedText, count, keepText, bagNo, cardTexts, onZ)
    }
}
