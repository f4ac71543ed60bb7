/*
 * Singleton no-argument callback whose invocation does nothing.
 */
package com.tornenex.pos.ui.screens

internal object BlockBackWhileSaving : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
