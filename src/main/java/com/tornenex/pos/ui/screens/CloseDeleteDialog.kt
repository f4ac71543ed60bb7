/*
 * Each invocation writes false to the shared Compose state, so repeated calls leave it unchanged.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Clears the deleting flag. */
internal class CloseDeleteDialog(private val deleting: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() { deleting.value = false }
}
