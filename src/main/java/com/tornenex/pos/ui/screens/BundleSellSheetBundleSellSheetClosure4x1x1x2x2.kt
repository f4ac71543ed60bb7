package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.BundlePanel
import com.tornenex.pos.ui.BundleSellViewModel

/**
 * Switches the sheet to the custom panel, leaving any picked offer untouched.
 */
internal class BundleSellSheetBundleSellSheetClosure4x1x1x2x2(private val vm: BundleSellViewModel) : () -> Unit {
    override fun invoke() {
        vm.setPanel(BundlePanel.CUSTOM)
    }
}
