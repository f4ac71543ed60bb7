package com.tornenex.pos.ui.kitchen

import kotlinx.serialization.Serializable

/**
 * Serialized as the request body for serving all ready tickets at once, carrying only their server
 * ids.
 */
@Serializable
internal data class KitchenServeAllBody(
    /** Toplu teslim edilecek hazir adisyonlarin server id'leri. */
    val ids: List<String>,
)
