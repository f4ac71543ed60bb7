/*
 * Serializable record pairing an optional SyncDocument with sequence, kind, reference, check
 * strings, receipt number and completion flag.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys; receiptNo is read and written
 * under the key receipt_no.
 */
@Serializable
data class OfflineStateDoc(
    val seq: Long = 0,
    val kind: String = "sale",
    val ref: String = "",
    val mac: String = "",
    val integrity: String = "",
    @SerialName("receipt_no") val receiptNo: String? = null,
    val done: Boolean = false,
    val document: SyncDocument? = null,
)
