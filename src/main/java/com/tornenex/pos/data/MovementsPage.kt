package com.tornenex.pos.data

import kotlinx.serialization.Serializable

// Wrapper serializable de una lista de movimientos de stock.
@Serializable
data class MovementsPage(val movements: List<StockMovement> = emptyList())
