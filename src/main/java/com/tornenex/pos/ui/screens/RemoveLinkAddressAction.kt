/*
 * Handler bound to one address text; each call passes that exact text to TillLink's manual-list
 * removal.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillLink
import kotlin.jvm.internal.Lambda

internal class RemoveLinkAddressAction(private val text: String) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Removes the captured address from TillLink's manual list.
        TillLink.removeManual(text)
    }
}
