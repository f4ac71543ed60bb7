package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `/auth/me`: who the token belongs to, the saved app language and whether the token should be
 * refreshed. Every field has a default, so a reply missing any key still decodes.
 */
@Serializable
data class MeResponse(
    @SerialName("account_id") val accountId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    @SerialName("app_lang") val appLang: String? = null,
    @SerialName("token_stale") val tokenStale: Boolean = false,
)
