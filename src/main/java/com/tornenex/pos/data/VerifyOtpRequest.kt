/*
 * Serializable payload pairing a phone number with a one-time code.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequest(val phone: String, val code: String, val session: String? = "refresh")
