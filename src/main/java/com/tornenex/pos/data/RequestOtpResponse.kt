/*
 * Decoded reply to an OTP request; each field has a default, so missing JSON keys decode as null
 * or false.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpResponse(
    val phone: String? = null,
    @SerialName("is_new") val isNew: Boolean = false,
    val sent: Boolean = false,
    @SerialName("dev_code") val devCode: String? = null,
)
