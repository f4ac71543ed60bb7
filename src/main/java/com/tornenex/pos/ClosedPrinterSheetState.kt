/*
 * Supplies a new MutableState holding false on each call, so every caller gets its own independent
 * printer-sheet flag.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

// Initial state: printer sheet closed.
internal object ClosedPrinterSheetState : Lambda<MutableState<Boolean>>(0), () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
