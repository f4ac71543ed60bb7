package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Minimal reference to a count: its id and when it was started and posted. */
@Serializable
data class SimpleCountRef(
    val id: String = "",
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("posted_at") val postedAt: String? = null
)
