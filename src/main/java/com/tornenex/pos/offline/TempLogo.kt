package com.tornenex.pos.offline

import kotlinx.serialization.Serializable

/**
 * The shop's logo made ready for the paper by the server: [width] × [height] dots, one bit per dot
 * (1 = black), rows packed most significant bit first and base64 encoded in [bits].
 */
@Serializable
data class TempLogo(
    val width: Int = 0,
    val height: Int = 0,
    val bits: String = "",
)
