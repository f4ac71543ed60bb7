package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ESC/POS and PDF receipt URLs. Both may be null.
@Serializable
data class ReceiptLinks(
    @SerialName("escpos_url") val escposUrl: String? = null,
    @SerialName("pdf_url") val pdfUrl: String? = null,
)
