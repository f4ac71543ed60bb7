/*
 * Carries a supplier id, optional expected_at and note, and a list of PoLineIn entries as a
 * serializable body.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only supplierId is required; absent keys fall back to their defaults, so missing lines decode as
 * an empty list.
 */
@Serializable
data class PoBody(
    @SerialName("supplier_id") val supplierId: String,
    @SerialName("expected_at") val expectedAt: String? = null,
    val note: String? = null,
    val lines: List<PoLineIn> = emptyList(),
)
