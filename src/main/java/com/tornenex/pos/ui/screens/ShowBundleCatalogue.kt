/*
 * A no-argument callback that sets the bundle sale panel to the catalogue through
 * BundleSellViewModel.setPanel.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.BundlePanel
import com.tornenex.pos.ui.BundleSellViewModel

/** Switch the panel to the catalogue. */
internal class ShowBundleCatalogue(private val vm: BundleSellViewModel) : () -> Unit {
    /**
     * Only sets the panel field; loading the catalogue is a separate closure.
     */
    override fun invoke() {
        vm.setPanel(BundlePanel.CATALOGUE)
    }
}
