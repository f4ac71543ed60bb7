/*
 * Holds a kotlinx-serializable body whose single field maps string keys to string-to-string maps.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyDrainBody(
    val identities: Map<String, Map<String, String>>,
)
