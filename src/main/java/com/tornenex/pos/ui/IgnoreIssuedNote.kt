package com.tornenex.pos.ui

import com.tornenex.pos.data.IssueResponse

/**
 * Default `onIssued` callback for credit-note issuance; does nothing.
 */
internal object IgnoreIssuedNote : (IssueResponse) -> Unit {
    /**
     * Takes the response and ignores it, so issuing works without a caller-supplied handler.
     */
    override fun invoke(response: IssueResponse) {
    }
}
