/*
 * Serializable record of one sold bundle.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys take defaults; price uses the key price_sar.
 */
@Serializable
data class BundleSold(val title: String = "", val quantity: Int = 0, @SerialName("price_sar") val priceSar: Double? = null)
