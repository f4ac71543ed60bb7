package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Pending print jobs together with the polling interval in seconds. */
@Serializable
data class PrintJobsResponse(
    val jobs: List<PrintJob> = emptyList(),
    @SerialName("poll_every_s") val pollEverySeconds: Int = 20,
)
