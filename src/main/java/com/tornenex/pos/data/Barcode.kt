/*
 * Serializable barcode record; packQty uses the serial name pack_qty, and absent fields decode to
 * defaults.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class Barcode(val barcode: String = "", val kind: String? = null, @SerialName("pack_qty") val packQty: Double? = null)
