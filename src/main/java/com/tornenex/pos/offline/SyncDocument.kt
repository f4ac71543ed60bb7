/*
 * Serializable record with optional id, number and an untyped JSON payable.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Null defaults make each key optional when decoding.
 */
@Serializable
data class SyncDocument(
    val id: String? = null,
    val number: String? = null,
    val payable: JsonElement? = null,
)
