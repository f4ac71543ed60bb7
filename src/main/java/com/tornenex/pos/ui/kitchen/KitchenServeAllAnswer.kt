/*
 * Decodes a reply holding a served count, which is zero when the field is missing.
 */
package com.tornenex.pos.ui.kitchen

import kotlinx.serialization.Serializable

@Serializable
data class KitchenServeAllAnswer(val served: Int = 0)
