package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Offline state response: the chain's sync position, the sequence numbers still missing, and the documents
 * returned with it.
 */
@Serializable
data class OfflineState(
    val chain: String = "",
    val since: Long = 0,
    @SerialName("synced_through") val syncedThrough: Long = 0,
    @SerialName("last_seq") val lastSeq: Long = 0,
    val missing: List<Long> = emptyList(),
    val more: Boolean = false,
    val documents: List<OfflineStateDoc> = emptyList(),
)
