package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding succeeds when any key is absent.
 */
@Serializable
data class InvoiceNoteRef(
    val id: String = "",
    val number: String = "",
    /**
     * Invoice document type code, serialized as `type_code`. Defaults to `381`.
     */
    @SerialName("type_code")
    val typeCode: String = "381",
)
