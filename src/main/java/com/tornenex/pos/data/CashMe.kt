/*
 * Holds five boolean flags that kotlinx.serialization reads from and writes to JSON, mapping the
 * snake_case keys onto camelCase properties.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag defaults to false, so a key missing from the input decodes as false.
 */
@Serializable
data class CashMe(
    val owner: Boolean = false,
    @SerialName("cash_safe") val cashSafe: Boolean = false,
    @SerialName("cash_deposit") val cashDeposit: Boolean = false,
    @SerialName("petty_cash") val pettyCash: Boolean = false,
    @SerialName("live_figures") val liveFigures: Boolean = false,
)
