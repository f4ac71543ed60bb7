/*
 * Builds lazy-list keys for modifier option rows, each scoped by the group the row sits under.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.ModifierOption

internal class AvailabilityOptionKey(
    private val group: ModifierGroup,
) : (ModifierOption) -> Any {
    /**
     * The group id is part of the key, so one option id listed under two groups still gives
     * distinct keys, e.g. "o:g1:x" and "o:g2:x".
     */
    override fun invoke(option: ModifierOption): Any = "o:${group.id}:${option.id}"
}
