/*
 * Serializable paper print settings, pairing an optional logo with a paper width.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing fields decode to no logo and an 80 mm width.
 */
@Serializable
data class PaperLogo(
    val logo: TempLogo? = null,
    /** Paper width in mm (80 default). */
    @SerialName("width_mm") val widthMm: Int = 80,
)
