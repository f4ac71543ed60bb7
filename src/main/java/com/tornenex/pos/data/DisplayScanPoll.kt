package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One poll of an open display scan: its status ("waiting", "scanned", …) and the code once scanned. */
@Serializable
data class DisplayScanPoll(
    val status: String = "",
    val code: String? = null,
)
