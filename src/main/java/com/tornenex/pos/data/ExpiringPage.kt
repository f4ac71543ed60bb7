package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Lots expiring within the asked window (or already expired); an absent list decodes as empty. */
@Serializable
data class ExpiringPage(
    val days: Int = 7,
    val lots: List<ExpiringLot> = emptyList(),
)
