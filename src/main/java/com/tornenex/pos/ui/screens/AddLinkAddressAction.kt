/*
 * A no-argument action that submits the typed address to TillLink.addManual and updates two pieces
 * of field state from its Boolean result.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillLink
import kotlin.jvm.internal.Lambda

/**
 * Both states belong to the caller's field, and this action only ever sets the error flag to true,
 * never back to false.
 */
internal class AddLinkAddressAction(private val addressDelegate: MutableState<String>, private val badDelegate: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // On success the field is emptied for the next entry; on rejection the text stays and the
        // error flag is raised.
        if (TillLink.addManual(this.addressDelegate.value)) {
            this.addressDelegate.value = ""
        } else {
            this.badDelegate.value = true
        }
    }
}
