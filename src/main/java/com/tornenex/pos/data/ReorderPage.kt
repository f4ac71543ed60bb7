/*
 * Serializable page of ReorderRow items plus today, due and safety_pct; a safety_pct missing from
 * the input becomes 20.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class ReorderPage(
    val today: String = "",
    @SerialName("safety_pct") val safetyPct: Int = 20,
    val due: Int = 0,
    val items: List<ReorderRow> = emptyList(),
)
