/*
 * Body for patchPurchaseOrder: expected_at and note may be left null, while lines is required.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PoPatch(
    @SerialName("expected_at") val expectedAt: String? = null,
    val note: String? = null,
    val lines: List<PoLineIn>,
)
