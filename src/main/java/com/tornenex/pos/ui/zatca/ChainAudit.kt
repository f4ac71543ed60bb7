/*
 * Serializable wrapper whose chains list stays null when the field is absent.
 */
package com.tornenex.pos.ui.zatca

import kotlinx.serialization.Serializable

@Serializable
data class ChainAudit(val chains: List<ZatcaChain>? = null)
