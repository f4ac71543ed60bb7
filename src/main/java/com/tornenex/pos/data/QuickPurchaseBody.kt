/*
 * Defines the serializable request body for a quick purchase, where only amount, description and
 * client_ref must be supplied.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Amount is carried as a string, and SerialName maps three properties to snake_case JSON keys.
 */
@Serializable
data class QuickPurchaseBody(
    val amount: String,
    val description: String,
    @SerialName("bought_from") val boughtFrom: String? = null,
    val lines: List<QuickPurchaseLineIn> = emptyList(),
    @SerialName("document_ids") val documentIds: List<String> = emptyList(),
    @SerialName("client_ref") val clientRef: String,
)
