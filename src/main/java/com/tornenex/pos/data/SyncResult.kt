/*
 * Holds a sync response: success, change flag, version and menu update details, each defaulting
 * when the key is absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncResult(
    val ok: Boolean = false,
    val changed: Boolean = false,
    val version: String = "",
    @SerialName("menu_updated_at") val menuUpdatedAt: String? = null,
    @SerialName("full_menu") val fullMenu: Boolean = false
)
