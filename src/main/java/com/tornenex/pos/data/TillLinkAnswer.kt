package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Answer to a till-linking request; `refreshS` and `showTtlS` are in seconds. */
@Serializable
data class TillLinkAnswer(
    val key: String = "",
    @SerialName("refresh_s") val refreshS: Int = 300,
    @SerialName("show_ttl_s") val showTtlS: Int = 120,
    val links: Map<String, String> = emptyMap(),
    val words: Map<String, TillLinkWords> = emptyMap(),
    val peers: List<TillLinkPeer> = emptyList(),
    @SerialName("join_base") val joinBase: String = "",
    @SerialName("join_codes") val joinCodes: Map<String, String> = emptyMap(),
)
