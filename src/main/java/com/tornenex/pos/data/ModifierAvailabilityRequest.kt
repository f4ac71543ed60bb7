package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Availability flag for a single modifier. */
@Serializable
data class ModifierAvailabilityRequest(
    @SerialName("modifier_id") val modifierId: String,
    val available: Boolean,
)
