package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The table a pre-order is served at. */
@Serializable
data class PreOrderTable(
    val id: String? = null,
    val label: String = "",
    val zone: String? = null,
)
