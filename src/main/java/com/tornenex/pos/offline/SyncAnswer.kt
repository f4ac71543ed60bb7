/*
 * Decodes a sync reply of receipts and a nullable stopped_at value, each defaulting when absent.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncAnswer(
    val receipts: List<SyncReceipt> = emptyList(),
    @SerialName("stopped_at") val stoppedAt: Int? = null,
)
