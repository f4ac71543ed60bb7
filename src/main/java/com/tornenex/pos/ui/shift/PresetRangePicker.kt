/*
 * Holds one chip's range key and the two states it drives. Each click sets the custom-editor flag
 * to false and stores that key as the selected range, even when that range is already selected.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Range chip click: closes the custom date pair and selects the chip's range. */
internal class PresetRangePicker(
    private val key: String,
    private val customOpenState: MutableState<Boolean>,
    private val rangeState: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // Closing the custom date pair first means picking a preset always hides the editor, even
        // if it was open.
        customOpenState.value = false
        rangeState.value = key
    }
}
