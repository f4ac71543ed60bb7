/*
 * Wraps a list of GoodsReceipt under the goods_receipts key, and a missing key decodes to an empty
 * list.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoodsReceiptsPage(
    @SerialName("goods_receipts") val goodsReceipts: List<GoodsReceipt> = emptyList(),
)
