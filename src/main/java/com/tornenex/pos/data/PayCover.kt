/*
 * Serializable record of ref, name and an option that stays null when absent from input.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PayCover(
    val ref: String = "",
    val option: String? = null,
    val name: String = "",
)
