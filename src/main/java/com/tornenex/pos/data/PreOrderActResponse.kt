package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Ответ сервера на действие с предзаказом
@Serializable
data class PreOrderActResponse(
    val ok: Boolean = true,
    val status: String = "",
    val sent: Boolean = false,
    val reason: String? = null,
    @SerialName("reminds_left") val remindsLeft: Int = 0,
    @SerialName("next_remind_at") val nextRemindAt: String? = null,
    val earned: PreOrderEarned? = null,
    val blacklisted: Boolean = false,
)
