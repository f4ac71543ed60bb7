package com.tornenex.pos.data

/**
 * A thing the admin can deactivate, with the unit its quantities are
 * spoken in.
 */
data class DeactivateTarget(
    val id: String,
    val nameAr: String,
    val nameEn: String?,
    val unit: String,
) {
    /** The display name; a missing or blank English name falls back to Arabic. */
    fun name(arabic: Boolean): String =
        if (arabic) nameAr else nameEn?.takeIf { it.isNotBlank() } ?: nameAr
}
