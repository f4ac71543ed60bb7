package com.tornenex.pos.data

import android.content.Context

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * **App-to-app grant shelf**: hands a login grant between sibling apps on the same device.
 *
 * In this build the shelf is inert. Nothing is published, and no offer is read or exchanged.
 */
object HandoffShelf {

    /** Known sibling apps, keyed by applicationId to short name. */
    val APPS: Map<String, String> = linkedMapOf(
        "sa.zentatro.aloke.wallet" to "wallet",
        "sa.zentatro.aloke.scan" to "scan",
        "sa.zentatro.aloke.pos" to "pos",
        "sa.zentatro.aloke.owners" to "owners",
    )

    // Intentionally inert: nothing is placed on the shelf, and no offer is found or exchanged.
    fun publish(context: Context) {}

    fun mine(context: Context): Offer? = null

    /**
     * Always null in this build, so callers never receive an offer.
     */
    fun bestOffer(context: Context): Offer? = null

    /**
     * Always returns null, so callers must handle a missing exchange result.
     */
    fun exchange(offer: Offer): VerifyOtpResponse? = null

    /**
     * Defaults let a payload with only grant still decode, and phoneMasked is read from the
     * phone_masked key.
     */
    @Serializable
    data class Offer(
        val grant: String,
        val name: String? = null,
        @SerialName("phone_masked") val phoneMasked: String = "",
        val app: String = "",
        val at: Long = 0,
    )

    /**
     * The backticks are required because package is a Kotlin keyword.
     */
    @Serializable
    data class Trusted(
        val `package`: String = "",
        val sha256: String = "",
    )
}
