/*
 * One shared instance serves wherever a () -> Unit with no effect is needed.
 */
package com.tornenex.pos.ui.screens

/**
 * Does nothing when invoked.
 */
internal object ManageNoOp : () -> Unit {
    override fun invoke() {}
}
