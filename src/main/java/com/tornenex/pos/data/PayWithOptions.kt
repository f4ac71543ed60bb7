package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any of these keys still decodes; absent lists
 * become empty and absent ladder or ticket become null.
 */
@Serializable
data class PayWithOptions(
    val prizes: List<PayHolding> = emptyList(),
    val bundles: List<PayHolding> = emptyList(),
    val ladder: PayLadder? = null,
    /// Status for the selected ticket; null when none was sent.
    @SerialName("for_ticket") val forTicket: ForTicket? = null,
) {
    /// All prizes followed by all bundles.
    val all: List<PayHolding> get() = prizes + bundles

    /// Gift prizes of kind "prize" plus gift bundles that still have
    /// redemptions left.
    val giftsHeld: List<PayHolding>
        get() = prizes.filter { it.kind == "prize" && it.isGift } +
            bundles.filter { it.isGift && it.left > 0 }

    /// With [all] false, keeps the prizes and bundles that fit or are
    /// unavailable and, for the ladder, only the tiers that fit.
    fun shown(all: Boolean): PayWithOptions {
        // With all true the same instance comes back unchanged, so nothing is copied or filtered.
        if (all) return this
        // Unavailable holdings stay visible next to fitting ones, while ladder tiers are kept only
        // when they fit; [hidden] counts the holdings and tiers this leaves out.
        return copy(
            prizes = prizes.filter { it.fits || it.unavailable },
            bundles = bundles.filter { it.fits || it.unavailable },
            ladder = ladder?.copy(tiers = ladder.tiers.filter { it.fits }),
        )
    }

    /// Cards that neither fit nor are unavailable, plus ladder tiers that
    /// don't fit.
    val hidden: Int get() =
        cards.count { !it.fits && !it.unavailable } +
            (ladderOrNull?.tiers?.count { !it.fits } ?: 0)

    /// Whether the ticket status reports filtering; false without one.
    val filtered: Boolean get() = forTicket?.filtered ?: false

    /// A ladder only counts when it carries tiers.
    val ladderOrNull: PayLadder? get() = ladder?.takeIf { it.tiers.isNotEmpty() }

    /// Prizes and bundles; prizes of kind "reward" are left out while a
    /// ladder with tiers is present.
    val cards: List<PayHolding> get() =
        if (ladderOrNull == null) prizes + bundles
        else prizes.filter { it.kind != "reward" } + bundles
}
