/*
 * Serializable request body that carries only the phone string for an OTP request.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpRequest(
    val phone: String
)
