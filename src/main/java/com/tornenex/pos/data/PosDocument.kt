package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A document (receipt photo or PDF) attached on the POS side. */
@Serializable
data class PosDocument(
    val id: String = "",
    @SerialName("file_name") val fileName: String = "invoice",
    @SerialName("content_type") val contentType: String = "",
    val kind: String = "image",
    @SerialName("size_bytes") val sizeBytes: Long = 0,
    val state: String = "attached",
) {
    /**
     * Either field marks a PDF, so a document whose kind is still the default "image" counts as a
     * PDF when its content type is "application/pdf".
     */
    val isPdf: Boolean
        get() = kind == "pdf" || contentType == "application/pdf"
}
