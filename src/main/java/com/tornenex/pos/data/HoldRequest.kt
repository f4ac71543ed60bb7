package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * Serialized request body for holding a bill; every field has a default, so an empty object
 * decodes.
 */
@Serializable
data class HoldRequest(
    // Optional label attached to a held bill.
    val label: String? = null,
)
