/*
 * Callback for an issue response: when onIssued is set, it plays success haptics, forwards the
 * response, then closes.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.ui.components.Haptics

private class ReturnFormIssued(
    private val onIssued: ((IssueResponse) -> Unit)?,
    private val haptics: Haptics,
    private val onClose: () -> Unit
) : (IssueResponse) -> Unit {
    override fun invoke(res: IssueResponse) {
        // If onIssued is null, nothing runs, including onClose.
        onIssued?.let {
            haptics.success(); it(res); onClose()
        }
    }
}
