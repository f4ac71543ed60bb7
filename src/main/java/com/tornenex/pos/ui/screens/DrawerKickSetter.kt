/*
 * Forwards the drawer-kick switch's new value to SettingsViewModel.onKickChange, adapting it to a
 * plain Boolean callback.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the drawer-kick toggle state to the view model as given.
 */
internal class DrawerKickSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onKickChange(enabled)
}
