package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/** One kitchen-ticket line carried with a temporary order; [option]/[mods]/[note]
 *  ride along so the ticket keeps sizes, modifiers and notes. */
@Serializable
data class TempKitchenLine(
    val name: String,
    val qty: Double,
    val option: String = "",
    val mods: List<String> = emptyList(),
    val note: String = "",
    val station: String = "",
    val words: TempKitchenWords? = null,
)
