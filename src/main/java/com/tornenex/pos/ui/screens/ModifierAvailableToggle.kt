/*
 * Binds one modifier option to the view model's availability setter, so a toggle supplies only the
 * new on/off value.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.ui.RegisterViewModel

internal class ModifierAvailableToggle(
    private val viewModel: RegisterViewModel,
    private val option: ModifierOption,
) : (Boolean) -> Unit {
    /**
     * Passes the toggle state straight on; no busy check is made here.
     */
    override fun invoke(on: Boolean) = viewModel.setModifierAvailable(option, on)
}
