/*
 * A shared function object whose invocation does nothing and returns Unit.
 */
package com.tornenex.pos.ui.register

/**
 * No-op click handler, used where a tap should do nothing.
 */
internal object NoOpTap : () -> Unit {
    override fun invoke() = Unit
}
