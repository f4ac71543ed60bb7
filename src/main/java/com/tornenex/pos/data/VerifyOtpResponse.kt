package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The verified sign-in: the session token with the account it opens. Every field has a default,
 * so a reply missing any key still decodes; phone, account id and name stay null when absent.
 */
@Serializable
data class VerifyOtpResponse(
    val token: String = "",
    val phone: String? = null,
    @SerialName("account_id") val accountId: String? = null,
    val name: String? = null,
    val roles: List<String> = emptyList(),
    val scopes: List<String> = emptyList(),
)
