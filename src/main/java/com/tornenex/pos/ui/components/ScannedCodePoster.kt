/*
 * Hands each scanned code to the callback later, on the Swing event thread.
 */
package com.tornenex.pos.ui.components

import javax.swing.SwingUtilities

internal class ScannedCodePoster(private val deliver: (String) -> Unit) : (String) -> Unit {
    override fun invoke(value: String) { SwingUtilities.invokeLater { deliver(value) } }
}
