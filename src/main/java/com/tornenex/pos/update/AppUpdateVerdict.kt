package com.tornenex.pos.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Update verdict with Arabic / English copy for the title, body and buttons
 * of the update prompt.
 */
@Serializable
data class AppUpdateVerdict(
    val update: String = "none",
    @SerialName("latest_build") val latestBuild: Int = 0,
    @SerialName("store_url") val storeUrl: String = "",
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("body_ar") val bodyAr: String = "",
    @SerialName("body_en") val bodyEn: String = "",
    @SerialName("update_ar") val updateAr: String = "",
    @SerialName("update_en") val updateEn: String = "",
    @SerialName("later_ar") val laterAr: String = "",
    @SerialName("later_en") val laterEn: String = "",
) {
    /** A required update with a store URL to go to. */
    val required: Boolean get() = update == "required" && storeUrl.isNotBlank()
    /** An optional update with a store URL to go to. */
    val available: Boolean get() = update == "available" && storeUrl.isNotBlank()
}
