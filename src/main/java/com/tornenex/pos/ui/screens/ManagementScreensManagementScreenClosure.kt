package com.tornenex.pos.ui.screens

/**
 * Does nothing when invoked.
 */
internal object ManagementScreensManagementScreenClosure : () -> Unit {
    override fun invoke() {}
}
