package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ZATCA e-invoicing health counters. Every field is optional in the payload
 * and defaults to zero / false when absent.
 */
@Serializable
data class ZatcaStatus(
    val pending: Int = 0,
    @SerialName("pending_older_than_20h") val pendingOlderThan20h: Int = 0,
    val overdue: Int = 0,
    val rejected: Int = 0,
    val warnings: Int = 0,
    @SerialName("auth_failed") val authFailed: Boolean = false,
    @SerialName("devices_not_onboarded") val devicesNotOnboarded: Int = 0,
    @SerialName("chain_red") val chainRed: Int = 0,
) {
    /**
     * overdue/rejected/authFailed/chainRed => true. `pendingOlderThan20h`
     * does not by itself turn this red.
     */
    fun isRed(): Boolean = overdue > 0 || rejected > 0 || authFailed || chainRed > 0
}
