package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.RegisterViewModel

internal class RecordCountAction(
    private val vm: RegisterViewModel,
    private val text: MutableState<String>,
) : () -> Unit {

    /**
     * Passes the raw typed text; clearing happens only through the completion callback, not here.
     */
    override fun invoke() {
        // Clears the typed amount once the count has been recorded.
        vm.recordCount(text.value) { text.value = "" }
    }
}
