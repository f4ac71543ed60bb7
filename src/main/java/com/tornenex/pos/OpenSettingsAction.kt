/*
 * A no-argument callback that writes true into the shared settings-open state when invoked.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Opens the settings sheet.
internal class OpenSettingsAction(private val settingsOpen: MutableState<Boolean>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() { settingsOpen.value = true }
}
