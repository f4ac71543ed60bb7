package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Member card payload. Every field has a default, so partial payloads still decode.
@Serializable
data class MemberCard(
    val found: Boolean = true,
    val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val balance: Int = 0,
    val lifetime: Int = 0,
    val visits: Int = 0,
    val tier: String? = null,
    val kind: String = "stamps",

    val ok: Boolean? = null,
    val earned: Int? = null,
    val reason: String? = null,

    val blocked: Boolean = false,

    @SerialName("is_staff") val isStaff: Boolean = false,

    val prizes: Int = 0,
    @SerialName("bundle_units") val bundleUnits: Int = 0,
)
