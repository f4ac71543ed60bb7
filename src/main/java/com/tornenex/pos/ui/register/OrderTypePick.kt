/*
 * Binds one order-type choice to a pick callback, so a tap reports that choice's key.
 */
package com.tornenex.pos.ui.register

internal class OrderTypePick(
    private val onPick: (String) -> Unit,
    private val choice: OrderTypeChoice,
) : () -> Unit {
    /**
     * Reports the machine key, never the display name.
     */
    override fun invoke() = onPick(choice.key)
}
