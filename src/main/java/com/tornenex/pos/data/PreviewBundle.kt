/*
 * Serializable holder for an optional source string, null when absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PreviewBundle(
    val source: String? = null,
)
