package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Printer-settings body. */
@Serializable data class PrinterBody(
    val host: String,
    val port: Int,
    @SerialName("width_mm") val widthMm: Int,
    @SerialName("drawer_kick") val drawerKick: Boolean,
    @SerialName("kitchen_host") val kitchenHost: String = "",
    @SerialName("kitchen_port") val kitchenPort: Int = 9100,
    @SerialName("kitchen_width_mm") val kitchenWidthMm: Int = 80,
)
