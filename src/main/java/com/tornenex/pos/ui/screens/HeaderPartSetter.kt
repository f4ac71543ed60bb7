/*
 * Adapter that lets a two-argument toggle callback drive the settings view model's header-part
 * change directly.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Takes a header part name with its toggle state and forwards both together.
 */
internal class HeaderPartSetter(private val settings: SettingsViewModel) : (String, Boolean) -> Unit {
    override fun invoke(part: String, enabled: Boolean) = settings.onHeaderPartChange(part, enabled)
}
