/*
 * Gives every modifier option row the same lazy-list content type, whatever the option.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierOption

internal object AvailabilityOptionContentType : (ModifierOption) -> Any? {
    /**
     * One shared content type for every option row.
     */
    override fun invoke(option: ModifierOption): Any? = "row"
}
