package com.tornenex.pos

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Closes the printer sheet.
internal class MainActivityTabShellContentClosure1x1x1x2x1(private val printerOpen: MutableState<Boolean>) : Lambda<Unit>(0), () -> Unit {
    /**
     * Hides the printer sheet by setting the shared state to false.
     */
    override fun invoke() { printerOpen.value = false }
}
