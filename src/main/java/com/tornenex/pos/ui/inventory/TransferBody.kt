/*
 * Serializable transfer payload: destination place (sent as to_place_id), a note and its lines.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransferBody(
    @SerialName("to_place_id") val toPlaceId: String,
    val note: String,
    val lines: List<TransferLineIn>
)
