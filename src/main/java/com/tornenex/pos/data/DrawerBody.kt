/*
 * Holds a serializable drawer entry in which kind, amount and reason are required.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The optional fields default to null, and bagNo and approvalCode are serialized as bag_no and
 * approval_code.
 */
@Serializable
data class DrawerBody(
    val kind: String,
    val amount: Double,
    val reason: String,
    val source: String? = null,
    @SerialName("bag_no") val bagNo: String? = null,
    @SerialName("approval_code") val approvalCode: String? = null,
)
