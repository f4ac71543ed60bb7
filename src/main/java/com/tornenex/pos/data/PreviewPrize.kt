/*
 * Serializable holder for an optional gifted flag, null when absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PreviewPrize(
    val gifted: Boolean? = null,
)
