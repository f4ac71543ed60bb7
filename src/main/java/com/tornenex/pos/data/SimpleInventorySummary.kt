/*
 * Serializable holder of four inventory totals, each zero by default.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class SimpleInventorySummary(
    val items: Int = 0,
    val value: Double = 0.0,
    val low: Int = 0,
    val negative: Int = 0
)
