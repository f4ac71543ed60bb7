/*
 * Serializable body pairing a mode string with UseLine entries, which default to empty.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class OptionStockBody(
    val mode: String,
    val uses: List<UseLine> = emptyList(),
)
