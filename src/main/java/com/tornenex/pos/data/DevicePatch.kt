package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** Device update body — every field optional; fields still at their null default are skipped
 *  unless the encoder is set to encode defaults. */
@Serializable
data class DevicePatch(
    val name: String? = null,
    val printer: PrinterBody? = null,
    val mode: String? = null,
)
