/*
 * Serializable pair of stored and expected strings, each empty when absent.
 */
package com.tornenex.pos.ui.zatca

import kotlinx.serialization.Serializable

@Serializable
data class ShopRateDrift(
    val stored: String = "",
    val expected: String = "",
)
