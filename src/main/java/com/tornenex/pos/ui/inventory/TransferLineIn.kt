/*
 * Models one inventory transfer line for JSON encoding and decoding.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The quantity is held as text, not as a number.
 */
@Serializable
data class TransferLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
)
