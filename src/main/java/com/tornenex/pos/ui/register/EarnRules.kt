package com.tornenex.pos.ui.register

import com.tornenex.pos.data.LoyaltyDrainBody
import com.tornenex.pos.data.MemberCard

/**
 * Pure rules for the loyalty-earn drain, kept apart from the view model so they
 * can be tested in isolation.
 */
object EarnRules {

    /** For a queued sale with a linked member, the key to identify that member:
     *  the trimmed member id if present, else the trimmed phone if present and not
     *  masked with '*'. null when the sale is not queued, no member is linked, or
     *  neither key is usable. */
    fun stranded(status: String?, member: MemberCard?): Map<String, String>? {
        // Any status other than exactly "queued", including null, yields no entry.
        if (status != "queued" || member == null) return null
        val id = member.id.trim()
        // A non-blank member id wins even when a usable phone is also present.
        if (id.isNotEmpty()) return mapOf("member_id" to id)
        val phone = member.phone?.trim().orEmpty()
        // A phone containing '*' is a masked display value and cannot identify the member, so it
        // is not sent.
        return if (phone.isNotEmpty() && '*' !in phone) mapOf("phone" to phone) else null
    }

    /** Wraps the pending entries into a drain request body. */
    fun body(pending: Map<String, Map<String, String>>): LoyaltyDrainBody =
        LoyaltyDrainBody(identities = pending)

    /** The phone to attach when no card id is present: the trimmed typed phone,
     *  unless it is blank or masked with '*'. A card id always wins, giving null. */
    fun attachPhone(cardId: String, typed: String?): String? =
        if (cardId.isBlank()) typed?.trim()?.takeIf { it.isNotBlank() }?.takeIf { '*' !in it } else null
}
