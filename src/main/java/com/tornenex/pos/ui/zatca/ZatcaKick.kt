/*
 * Serializable record of queue flag, state, endpoint and attempts; defaults let decoding omit
 * fields.
 */
package com.tornenex.pos.ui.zatca

import kotlinx.serialization.Serializable

@Serializable
data class ZatcaKick(
    val queued: Boolean = false,
    val state: String? = null,
    val endpoint: String? = null,
    val attempts: Int = 0,
)
