package com.tornenex.pos.ui.zatca

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Record of one ZATCA submission attempt.
 *
 * `warnings` and `errors` are kept as [JsonElement] lists so that
 * entries of any shape can be shown without forcing a fixed structure.
 */
@Serializable
data class ZatcaSubmission(
    val id: String = "",
    val attempt: Int = 0,
    val endpoint: String = "",
    val env: String = "",
    /** HTTP status of the attempt; may be null. */
    @SerialName("http_status") val httpStatus: Int? = null,
    val outcome: String = "",
    val warnings: List<JsonElement> = emptyList(),
    val errors: List<JsonElement> = emptyList(),
    @SerialName("submitted_at") val submittedAt: String? = null,
    @SerialName("cleared_xml") val clearedXml: String? = null,
) {
    /**
     * True only when clearedXml holds at least one character; a null field and an empty string
     * both count as absent, so an empty "cleared_xml" value in the payload reads as no cleared
     * XML.
     */
    val hasClearedXml: Boolean get() = !clearedXml.isNullOrEmpty()
}
