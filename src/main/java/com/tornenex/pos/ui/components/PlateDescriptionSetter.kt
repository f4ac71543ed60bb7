/*
 * Holds one fixed string as a semantics lambda, so invoking it sets that string as the receiver's
 * content description.
 */
package com.tornenex.pos.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Sets [a11y] as the content description. */
internal class PlateDescriptionSetter(
    private val a11y: String,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The string is assigned unchanged, so every call gives the same description.
        receiver.contentDescription = a11y
    }
}
