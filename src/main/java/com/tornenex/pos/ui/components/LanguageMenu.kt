/*
 * Shows a globe button that opens a dropdown listing every APP_LANGUAGES entry by its native name.
 * The entry whose code equals the current locale's language is tinted accent. Choosing any entry
 * closes the menu and asks the locale state to switch.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.APP_LANGUAGES
import com.tornenex.pos.util.LocalLocaleState

/** A globe button that drops down the app languages, each in its own script; a pick switches the app. */
@Composable
fun LanguageMenu() {
    val locale = LocalLocaleState.current
    // Open state lives only in this composable; dismissing outside the menu or choosing an item
    // sets it back to false.
    var open by remember { mutableStateOf(false) }
    Box {
        PosIconButton(AlokeIcon.Website, stringResource(R.string.language_title), onClick = { open = true })
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Items keep the order of APP_LANGUAGES, and picking the current language still calls
            // switchTo.
            APP_LANGUAGES.forEach { lang ->
                DropdownMenuItem(
                    text = {
                        Text(
                            lang.native,
                            color = if (lang.code == locale.lang) Palette.accent else Palette.ink,
                            style = PosType.bodyM,
                        )
                    },
                    onClick = { open = false; locale.switchTo(lang.code) },
                )
            }
        }
    }
}
