/*
 * A no-argument callback that writes false into the shared printer-open state when invoked.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Closes the printer sheet.
internal class ClosePrinterAction(private val printerOpen: MutableState<Boolean>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() { printerOpen.value = false }
}
