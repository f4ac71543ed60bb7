/*
 * Serializable body holding use lines, which default to an empty list when omitted.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class AddonStockBody(
    val uses: List<UseLine> = emptyList(),
)
