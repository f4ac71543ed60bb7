/*
 * Holds one modifier's availability as a serializable record, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys still decode, and returnsAt is then null.
 */
@Serializable
data class ModifierAvailabilitySet(
    val ok: Boolean = true,
    @SerialName("modifier_id") val modifierId: String = "",
    val available: Boolean = true,
    @SerialName("returns_at") val returnsAt: String? = null,
)
