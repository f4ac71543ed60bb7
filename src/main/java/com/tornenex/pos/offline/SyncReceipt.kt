package com.tornenex.pos.offline

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** One per-op sync receipt. */
@Serializable
data class SyncReceipt(
    val i: Int = 0,
    val kind: String = "sale",
    val ref: String = "",
    val ok: Boolean = false,
    val status: Int = 0,
    val reason: String? = null,
    val detail: JsonElement? = null,
    val document: SyncDocument? = null,
    val seal: SyncSeal? = null,
)
