/*
 * Adds one copy of a modifier option's id to the list of picked ids when tapped.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.ui.components.Haptics

/** Option sheet's modifier add action. */
internal class AddModifierCopy(
    private val haptics: Haptics,
    private val option: ModifierOption,
    private val complaint: MutableState<String?>,
    private val picked: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        haptics.tap()
        // Any standing complaint is cleared on every add, before the list changes.
        complaint.value = null
        // Appends even when the id is already present, so repeated taps record repeated copies,
        // e.g. two adds give two entries.
        picked.value = picked.value + option.id
    }
}
