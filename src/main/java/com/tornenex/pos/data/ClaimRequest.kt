package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Claims this till for the shop with a pairing code shown in the owner's app. */
@Serializable
data class ClaimRequest(
    val code: String,
    val name: String? = null,
    val platform: String? = null,
)
