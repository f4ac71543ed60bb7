/*
 * Carries a till identifier serialized under the `pos_device_id` wire key.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent key decodes to an empty tillId.
 */
@Serializable
data class TillBody(@SerialName("pos_device_id") val tillId: String = "")
