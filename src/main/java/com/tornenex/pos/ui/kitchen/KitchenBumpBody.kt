/*
 * JSON request body holding the new status that a kitchen ticket bump posts.
 */
package com.tornenex.pos.ui.kitchen

import kotlinx.serialization.Serializable

@Serializable
data class KitchenBumpBody(val status: String)
