package com.tornenex.pos.ui.shift

import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.util.MenuFormat

/** Sets the shift float to the formatted amount [v]. */
internal class FloatChipSetter(private val vm: RegisterViewModel, private val v: Double) : () -> Unit {
    /**
     * The amount is formatted by MenuFormat before it becomes the float text.
     */
    override fun invoke() = vm.onShiftFloatChange(MenuFormat.amount(v))
}
