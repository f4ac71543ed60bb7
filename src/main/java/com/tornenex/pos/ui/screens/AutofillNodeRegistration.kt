/*
 * The body of a DisposableEffect that keeps one autofill node in the tree for as long as the
 * effect is active.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillTree

/**
 * Registers the code field's autofill node while the effect is active, and removes it by id on
 * dispose so no stale node stays in the tree.
 */
internal class AutofillNodeRegistration(
    private val tree: AutofillTree,
    private val node: AutofillNode,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Runs on every start of the effect, so a restarted effect adds the node again after the
        // previous dispose took it out.
        tree.plusAssign(node)
        return object : DisposableEffectResult {
            override fun dispose() {
                // Removal goes by the node's id key in the tree's children map, not by the node
                // object.
                tree.children.remove(node.id)
            }
        }
    }
}
