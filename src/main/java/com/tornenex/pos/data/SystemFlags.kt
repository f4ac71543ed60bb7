/*
 * Serializable map of named on/off flags; an absent map decodes as empty.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class SystemFlags(
    val flags: Map<String, Boolean> = emptyMap(),
)
