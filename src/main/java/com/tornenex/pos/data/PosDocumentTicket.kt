package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A short-lived download ticket for a stored document: the root-relative [url] and its type. */
@Serializable
data class PosDocumentTicket(
    val url: String = "",
    @SerialName("content_type") val contentType: String = "application/octet-stream",
    @SerialName("expires_in_s") val expiresInS: Int = 0,
)
