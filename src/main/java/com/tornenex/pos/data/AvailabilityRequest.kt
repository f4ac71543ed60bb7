package com.tornenex.pos.data

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Only option is omitted when null; ref and available are always encoded.
 */
@Serializable
data class AvailabilityRequest(
    val ref: String,
    val available: Boolean,
    /** Left out of the encoded output while null. */
    @EncodeDefault(EncodeDefault.Mode.NEVER) val option: String? = null,
)
