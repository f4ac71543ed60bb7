/*
 * Serializable input holding up to three optional member identifiers.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing fields default to null; memberId uses the key member_id.
 */
@Serializable
data class OfflineMemberIn(
    val token: String? = null,
    val phone: String? = null,
    @SerialName("member_id") val memberId: String? = null,
)
