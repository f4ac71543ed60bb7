package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One hall: its grid size in cells, its outline as [x, y] corners and its tables. */
@Serializable
data class FloorHall(
    val id: String = "",
    val name: String = "",
    val cols: Float = 10f,
    val rows: Float = 8f,
    val walls: List<List<Double>> = emptyList(),
    val tables: List<FloorTable> = emptyList(),
)
