/*
 * Singleton no-argument function object whose invocation does nothing and returns Unit.
 */
package com.tornenex.pos.ui.screens

internal object NoLineAction : () -> Unit { override fun invoke() = Unit }
