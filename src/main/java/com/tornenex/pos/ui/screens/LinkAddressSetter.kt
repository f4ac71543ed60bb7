/*
 * Updates two shared states on each edit: addressDelegate receives the typed text and badDelegate
 * is reset, so the flag reads true again only after other code sets it.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class LinkAddressSetter(private val addressDelegate: MutableState<String>, private val badDelegate: MutableState<Boolean>) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        // Editing the address also clears the error flag, so a stale error disappears once the
        // user types.
        this.addressDelegate.value = it
        this.badDelegate.value = false
    }
}
