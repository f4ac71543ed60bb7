package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * RedeemPreview — the customer's phone content as presented to the staff's screen.
 */
@Serializable
data class RedeemPreview(
    val found: Boolean = false,
    val purpose: String = "",          // checkin | prearrival | redeem | bundle
    val state: String = "",
    val member: String? = null,
    @SerialName("branch_place_id") val branchPlaceId: String? = null,
    val prize: PreviewPrize? = null,
    val bundle: PreviewBundle? = null,
) {
    /** greet-row kind drawn from the phone's purpose; null when nothing was found. */
    val greetKind: String?
        get() = when {
            // This check runs first, so an unfound preview gives null whatever its purpose.
            !found -> null
            purpose == "checkin" -> "visit"
            purpose == "prearrival" -> "preorder"
            // A bundle counts as "gift" only when its source is exactly "gift"; a missing bundle
            // or any other source falls back to "package".
            purpose == "bundle" -> if (bundle?.source == "gift") "gift" else "package"
            // A null prize reads as not gifted, so it yields "prize".
            purpose == "redeem" -> if (prize?.gifted == true) "gift" else "prize"
            else -> null
        }

    /** The member's first name only, at most 30 chars. */
    val firstName: String
        get() = (member ?: "").trim().split(" ").firstOrNull().orEmpty().take(30)
}
