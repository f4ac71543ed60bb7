package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.BundlePanel
import com.tornenex.pos.ui.BundleSellViewModel

/** Switch the panel to the catalogue. */
internal class BundleSellSheetBundleSellSheetClosure4x1x1x2x1(private val vm: BundleSellViewModel) : () -> Unit {
    /**
     * Only sets the panel field; loading the catalogue is a separate closure.
     */
    override fun invoke() {
        vm.setPanel(BundlePanel.CATALOGUE)
    }
}
