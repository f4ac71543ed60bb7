/*
 * A no-argument callback that sets the bundle sale view model's panel to CUSTOM.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.BundlePanel
import com.tornenex.pos.ui.BundleSellViewModel

/**
 * Switches the sheet to the custom panel, leaving any picked offer untouched.
 */
internal class ShowCustomBundlePanel(private val vm: BundleSellViewModel) : () -> Unit {
    override fun invoke() {
        vm.setPanel(BundlePanel.CUSTOM)
    }
}
