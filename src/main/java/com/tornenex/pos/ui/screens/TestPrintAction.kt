/*
 * Exposes SettingsViewModel.testPrint as a reusable no-argument click handler that reports no
 * result of its own.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Runs a test print through the view model; takes no arguments.
 */
internal class TestPrintAction(private val settings: SettingsViewModel) : () -> Unit {
    override fun invoke() = settings.testPrint()
}
