package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One line-change in a swap-to-replace (item-mapping) request. */
@Serializable
data class ReplaceChange(
    val ref: String,
    val action: String,
    @SerialName("with_item_id") val withItemId: String? = null,
    val qty: String? = null,
    val unit: String? = null,
)
