/*
 * Adapts the register model's float-change handler into a plain text callback for an input field.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.ui.RegisterViewModel

internal class ShiftFloatSetter(private val receiver: RegisterViewModel) : (String) -> Unit {
    /**
     * Forwards the typed float text unchanged to the register model.
     */
    override fun invoke(`value`: String) = receiver.onShiftFloatChange(value)
}
