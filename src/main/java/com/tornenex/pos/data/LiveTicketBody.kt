/*
 * Serializable ticket, path and watch list, whose defaults let missing fields decode.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class LiveTicketBody(
    val ticket: String = "",
    val path: String = "/rt/v1",
    val watch: List<String> = emptyList(),
)
