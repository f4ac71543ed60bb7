/*
 * Serializable body of string-to-string scope pairs and an optional note, both defaulting when
 * absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class OpenCountBody(
    val scope: Map<String, String> = emptyMap(),
    val note: String? = null,
)
