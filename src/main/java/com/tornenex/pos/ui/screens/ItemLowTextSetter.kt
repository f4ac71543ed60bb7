/*
 * Copies every edit of this text field, unchanged and unvalidated, into the Compose state passed
 * to the constructor.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Holds the raw text; it is parsed only on save.
 */
internal class ItemLowTextSetter(private val lowTextState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        lowTextState.value = it
    }
}
