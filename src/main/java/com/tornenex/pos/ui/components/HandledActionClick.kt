/*
 * Wraps a Unit action as a Boolean click callback: it runs the action, then reports the click as
 * handled by returning true.
 */
package com.tornenex.pos.ui.components

/**
 * Click callback that always reports the event as handled after running the action.
 */
internal class HandledActionClick(private val onClick: () -> Unit) : () -> Boolean {
    override fun invoke(): Boolean {
        onClick()
        return true
    }
}
