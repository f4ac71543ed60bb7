package com.tornenex.pos.util

/**
 * The one screen task a refusal leads to; [HeaderBranch.action] picks it.
 */
enum class ScreenAction {
    /** Show the refusal's sentence; nothing to tap. */
    SHOW_SENTENCE,
    /** Open the approver picker. */
    OPEN_PICKER,
    /** Open device pairing. */
    OPEN_PAIRING,
    /** Disable the act that was refused. */
    DISABLE_ACT,
    /** Open the shift screen to open a shift. */
    OPEN_SHIFT,
    /** Keep polling the invoice until e-invoicing settles. */
    POLL_INVOICE,
    /** Resync the offline sequence with the server. */
    RESYNC_SEQ,
    /** Sign in again. */
    SIGN_IN,
    /** Hide the feature. */
    HIDE_FEATURE,
}
