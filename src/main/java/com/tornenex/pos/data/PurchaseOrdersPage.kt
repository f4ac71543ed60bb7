/*
 * Wraps decoded purchase orders; a missing purchase_orders key gives an empty list.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PurchaseOrdersPage(
    @SerialName("purchase_orders") val purchaseOrders: List<PurchaseOrder> = emptyList(),
)
