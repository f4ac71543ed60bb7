package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Межфилиальное перемещение товара.
 */
@Serializable
data class Transfer(
    val id: String = "",
    @SerialName("from_place_id") val fromPlaceId: String = "",
    @SerialName("to_place_id") val toPlaceId: String = "",
    /** draft / sent / received */
    val status: String = "draft",
    val note: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("sent_at") val sentAt: String? = null,
    @SerialName("received_at") val receivedAt: String? = null,
    /** out — наш исходящий, in — поступивший нам */
    val direction: String = "",
    val lines: List<TransferLine> = emptyList(),
) {
    /**
     * Status is matched as an exact, case-sensitive string, so any other value leaves all three
     * flags false and blocks every action.
     */
    val isDraft get() = status == "draft"
    val isSent get() = status == "sent"
    val isReceived get() = status == "received"
    /**
     * Direction defaults to an empty string, so a transfer with no direction is neither outgoing
     * nor incoming, and both maySend and mayReceive stay false.
     */
    val isOutgoing get() = direction == "out"

    /** Отправить может только исходящая (out) сторона, и только черновик */
    val maySend get() = isOutgoing && isDraft

    /** Принять может только принимающая (in) сторона, и только после отправки */
    val mayReceive get() = isIncoming && isSent
    /**
     * This can be declared below mayReceive because it is a getter evaluated on each access.
     */
    val isIncoming get() = direction == "in"

    /** Момент последнего действия: приёмка → отправка → создание */
    val lastAt get() = receivedAt ?: sentAt ?: createdAt
}
