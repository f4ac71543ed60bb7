package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `zatca` state of a device: `env` the environment, `stage` the onboarding stage, `cert_not_after` the
 * certificate expiry and `icv` the invoice counter. Every field is optional.
 */
@Serializable
data class DeviceZatca(
    val env: String? = null,
    val stage: String? = null,
    @SerialName("cert_not_after") val certNotAfter: String? = null,
    val icv: Long? = null,
)
