package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Request body that splits a sale into groups.
@Serializable
data class SplitBody(
    @SerialName("device_seq") val deviceSeq: Long,
    val groups: List<SplitGroup>,
)
