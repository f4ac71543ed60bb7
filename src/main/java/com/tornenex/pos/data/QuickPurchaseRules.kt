package com.tornenex.pos.data

// Constraints for a quick purchase: whether a receipt is required and an optional amount limit.
data class QuickPurchaseRules(val receiptRequired: Boolean, val limit: Double?) {
    // Compares limit vs amount in whole minor units (amount * 100, rounded).
    // Managers bypass the limit; a missing or non-positive limit means no cap.
    fun overLimit(amount: Double, manager: Boolean): Boolean {
        if (manager) return false
        // A null limit means no cap.
        val cap = limit ?: return false
        if (cap <= 0) return false
        // Rounding to minor units avoids float noise, e.g. 10.005 vs cap 10.00 compares 1001 >
        // 1000, true; 9.999999 rounds to 1000, not over.
        return Math.round(amount * 100) > Math.round(cap * 100)
    }
}
