package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Состояние режима «заказы в авто».
 */
@Serializable
data class CarOrdersState(
    val configured: Boolean = false,
    @SerialName("platform_on") val platformOn: Boolean = true,
    val available: Boolean = false,
    val paused: Boolean = false,
    @SerialName("paused_until") val pausedUntil: String? = null,
    @SerialName("range_m") val rangeM: Int = 150,
    @SerialName("open_car_orders") val openCarOrders: Int = 0,
    @SerialName("pause_choices_min") val pauseChoices: List<Int> = listOf(15, 30, 60, 120),
)
