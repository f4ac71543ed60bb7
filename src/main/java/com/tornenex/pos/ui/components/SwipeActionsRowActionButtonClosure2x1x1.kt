package com.tornenex.pos.ui.components

/**
 * Click callback that always reports the event as handled after running the action.
 */
internal class SwipeActionsRowActionButtonClosure2x1x1(private val onClick: () -> Unit) : () -> Boolean {
    override fun invoke(): Boolean {
        onClick()
        return true
    }
}
