package com.tornenex.pos.ui

// Seconds before Resend unlocks again.
const val RESEND_GAP_S = 60

/**
 * File-private role name; compared elsewhere in this file against the signed-in role.
 */
private const val KITCHEN_DISPLAY_ROLE = "kitchen"
