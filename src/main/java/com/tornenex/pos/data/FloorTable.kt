package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * One table on the plan: its place and size in cells, its shape, its state ("ordering", "open",
 * "free", "off"), the hub state, whether it is seated and its running bill.
 */
@Serializable
data class FloorTable(
    val id: String = "",
    val label: String = "",
    val shape: String = "square",
    val state: String = "free",
    val hub: String = "free",
    val open: Boolean = false,
    val wx: Float = 0f,
    val wy: Float = 0f,
    val ww: Float = 1f,
    val wh: Float = 1f,
    val bill: FloorBill? = null,
)
