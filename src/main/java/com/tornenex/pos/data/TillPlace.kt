package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One place (branch) on this account's till roster, as `GET /owner/till/places` sends it: the
 * account's role there, the permission keys it holds and what the place offers. The raw list is
 * also kept for offline sign-in, so every field has a default.
 */
@Serializable
data class TillPlace(
    @SerialName("place_id") val placeId: String = "",
    @SerialName("place_name") val placeName: String = "",
    val role: String = "",
    val permissions: List<String> = emptyList(),
    /** The place runs a register this account may open. */
    @SerialName("opens_pos") val opensPos: Boolean = false,
    /** The place serves at tables (restaurant floor), not only counter or car. */
    @SerialName("is_table") val isTable: Boolean = false,
    @SerialName("shared_device") val sharedDevice: SharedDevice = SharedDevice(),
) {
    /** The shared-device (station) feature of the place. */
    @Serializable
    data class SharedDevice(val enabled: Boolean = false)

    /** Owners hold every right; callers check this before [can]. */
    val isOwner: Boolean get() = role == OWNER

    /** Whether the account holds the permission [key] here. */
    fun can(key: String): Boolean = key in permissions

    /** Whether the account holds any of [keys] here. */
    fun canAny(keys: Collection<String>): Boolean = keys.any { can(it) }

    private companion object {
        const val OWNER = "owner"
    }
}
