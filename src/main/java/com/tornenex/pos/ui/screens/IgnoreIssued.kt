/*
 * Shared handler that ignores the issued response. Being an object, every caller gets the same
 * instance.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.IssueResponse

/**
 * The return sheet's issued callback from the invoices tab: nothing to do at issue, the sheet shows
 * the note and its close reopens the invoice with it.
 */
internal object IgnoreIssued : (IssueResponse) -> Unit {
    override fun invoke(response: IssueResponse) {
    }
}
