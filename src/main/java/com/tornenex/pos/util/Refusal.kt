/*
 * A closed set of refusal kinds. Objects carry nothing, data classes carry the fields the headers
 * supplied, and a when over Refusal needs no else branch.
 */
package com.tornenex.pos.util

/**
 * Why the backend refused a call, decoded from its refusal headers by [HeaderBranch.classify].
 */
sealed class Refusal {
    /** 401: the session is gone. */
    data object SignedOut : Refusal()
    /** The account is not on this place's till. */
    data object NotOnTill : Refusal()
    /**
     * Like the other data objects, this has one shared instance with no fields, and it prints as
     * its own name.
     */
    data object DeviceRevoked : Refusal()
    /** This act needs a paired device. */
    data object DeviceRequired : Refusal()
    data object ZatcaPending : Refusal()
    /** The device's sequence is behind the server's; [lastSeq] is the server's, when sent. */
    data class SeqRegression(val lastSeq: Long?) : Refusal()
    data object ShiftClosed : Refusal()
    /** The permission keys the account lacks, in the backend's order. */
    data class PermissionDenied(val codes: List<String>) : Refusal()
    /**
     * capability is nullable, so this refusal may arrive without naming one.
     */
    data class SubscriptionExpired(val capability: String?) : Refusal()
    /**
     * Unlike capability above, feature is never null.
     */
    data class FeatureDisabled(val feature: String) : Refusal()
    data class ScanState(val state: String) : Refusal()
    /** A 422 asking which bundle lines to use. */
    data object BundleLinesAsked : Refusal()
    /** A reason key with no dedicated refusal, and the HTTP status it came with. */
    data class PosReason(val key: String, val status: Int) : Refusal()
    /** No known header: only the status is left. */
    data class Other(val status: Int) : Refusal()
}
