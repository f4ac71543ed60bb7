package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ZATCA enrolment status of this device.
 */
@Serializable
data class ZatcaDeviceStatus(
    val env: String = "sandbox",
    val stage: String = "none",
    @SerialName("needs_otp") val needsOtp: Boolean = false,
    @SerialName("cert_not_after") val certNotAfter: String? = null,
    val icv: Long = 0,
    val applicable: Boolean = true,
) {
    /** True when ZATCA does not apply or the device has reached the production stage. */
    val canIssue: Boolean get() = !applicable || stage == "production"

    /** First 10 characters of the certificate expiry, or null when it is absent or blank. */
    val expiryDay: String?
        get() = certNotAfter?.takeIf { it.isNotBlank() }?.take(10)
}
