/*
 * A no-argument callback that writes true into the shared printer-open state when invoked.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Opens the printer sheet.
internal class OpenPrinterAction(private val printerOpen: MutableState<Boolean>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() { printerOpen.value = true }
}
