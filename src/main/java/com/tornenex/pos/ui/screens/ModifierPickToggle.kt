/*
 * Applies one tap on a modifier option to the shared list of picked ids, enforcing the group's
 * selection limit and reporting overflow through the complaint state. on, group, option and the
 * message are fixed when the handler is built, so it must be rebuilt whenever the option's picked
 * state changes.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.ModifierOption

/**
 * Toggles one modifier option; on means the option is currently picked. Any earlier complaint is
 * cleared before the tap is judged.
 */
internal class ModifierPickToggle(
    private val on: Boolean,
    private val group: ModifierGroup,
    private val option: ModifierOption,
    private val over: String,
    private val complaintDelegate: MutableState<String?>,
    private val pickedDelegate: MutableState<List<String>>,
) : () -> Unit {

    override operator fun invoke() {
        optionSheetSetComplaint(complaintDelegate, null)
        if (on) {
            // Deselecting removes every copy of this id from the list, even if it appears more
            // than once.
            optionSheetSetPicked(pickedDelegate, optionSheetPicked(pickedDelegate).filter { it != option.id })
        } else {
            // Only this group's picks count toward its limit; picks from other groups in the
            // shared list are ignored.
            val mine = group.options.filter { optionSheetPicked(pickedDelegate).contains(it.id) }.map { it.id }
            // With options A and B in this group and A picked, tapping B drops A, keeps picks from
            // other groups and appends B at the end.
            if (group.maxSelect == 1) {
                // Single-select group: the new option replaces whatever this group had picked
                optionSheetSetPicked(pickedDelegate, optionSheetPicked(pickedDelegate).filter { it !in mine } + option
                    .id)
            } else if (group.maxSelect > 0 && mine.size >= group.maxSelect) {
                // A full multi-select group refuses the tap and shows the over-limit message
                // instead; with maxSelect 3 and three picked, a fourth is rejected. A maxSelect of
                // zero or less means no limit.
                optionSheetSetComplaint(complaintDelegate, over)
            } else {
                // Appending keeps the list in tap order.
                optionSheetSetPicked(pickedDelegate, optionSheetPicked(pickedDelegate) + option.id)
            }
        }
    }
}
