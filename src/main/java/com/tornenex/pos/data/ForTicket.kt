package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Whether the pay-with list was narrowed to what fits the current ticket. */
@Serializable
data class ForTicket(
    val filtered: Boolean = false,
    val lines: Int = 0,
)
