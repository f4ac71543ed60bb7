package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The e-invoice state of an invoice at the authority ("pending", "reported", "cleared",
 * "rejected", …). [cleared] is true once a standard invoice was cleared.
 */
@Serializable
data class ZatcaBlock(
    val state: String = "",
    val cleared: Boolean = false,
    @SerialName("submitted_at") val submittedAt: String? = null,
    val messages: List<String> = emptyList(),
)
