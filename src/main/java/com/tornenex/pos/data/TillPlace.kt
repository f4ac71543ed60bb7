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
    /** "owner", "staff", or another role; only "staff" is limited to its stored keys. */
    val role: String = "",
    /** The stored keys of a staff account; null when none were ever stored. */
    val permissions: List<String>? = null,
    /** The place runs a register this account may open. */
    @SerialName("opens_pos") val opensPos: Boolean = false,
    /** The place serves at tables (restaurant floor), not only at the counter. */
    @SerialName("is_table") val isTable: Boolean = false,
    @SerialName("shared_device") val sharedDevice: SharedDevice = SharedDevice(),
) {
    /** Owners hold every right; callers check this before [can]. */
    val isOwner: Boolean get() = role == "owner"

    /** Whether the account holds the permission [key] here, by [StaffPermissions.effective]. */
    fun can(key: String): Boolean = key in StaffPermissions.effective(role, permissions)

    /** Whether the account holds any of [keys] here. */
    fun canAny(keys: Collection<String>): Boolean = keys.any { can(it) }
}
