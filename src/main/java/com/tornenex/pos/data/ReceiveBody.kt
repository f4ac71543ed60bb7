/*
 * Serializable body that carries received stock lines, an optional note and a list of document
 * ids.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReceiveBody(
    val note: String? = null,
    val lines: List<ReceiveLine>,
    @SerialName("document_ids") val documentIds: List<String> = emptyList(),
)
