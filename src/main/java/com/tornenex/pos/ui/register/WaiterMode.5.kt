package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.displayName
import com.tornenex.pos.ui.shift.SheetBar

/**
 * Shows a bottom sheet for the kitchen note on the cart line whose key is in noteFor.
 */
@Composable
fun KitchenNoteSheet(vm: RegisterViewModel, state: RegisterUiState, lang: String) {
    // Nothing is shown unless a cart line is open for a note; a null noteFor means the sheet is
    // closed.
    val key = state.noteFor ?: return
    // The line may have left the cart while its key is still set; then nothing is drawn rather
    // than editing a missing line.
    val line = state.cart.find { it.key == key } ?: return
    // Draft note survives recreation; reset whenever a different cart line is edited.
    var text by rememberSaveable(key) { mutableStateOf(line.note ?: "") }
    LocalizedSheet(onDismiss = vm::closeNote, skipPartiallyExpanded = true) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp).testTag("register.note")) {
            SheetBar(
                title = stringResource(R.string.wm_note_title),
                dismissLabel = stringResource(R.string.cancel),
                onDismiss = { vm.closeNote() },
            ) {
                // Only the draft text is passed with the key, so the cart line keeps its old note
                // until Save is pressed.
                TextButton(onClick = { vm.saveNote(key, text) }) {
                    Text(stringResource(R.string.save))
                }
            }
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(line.product.displayName(lang), color = Palette.ink, style = PosType.cardTitle)
                LoyaltyTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth().testTag("note.field"),
                    placeholder = { Text(stringResource(R.string.wm_note_placeholder)) },
                )
                Text(stringResource(R.string.wm_note_how), color = Palette.muted, style = PosType.smallM)
            }
        }
    }
}
