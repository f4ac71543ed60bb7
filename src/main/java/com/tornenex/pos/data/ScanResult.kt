package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Skannauksen tulos: tuote, mahdollinen optio, määrä sekä mahdollinen
 * koodiin upotettu hinta tai paino.
 */
@Serializable
data class ScanResult(
    val product: Product,
    val option: ProductOption? = null,
    val qty: Double = 1.0,
    @SerialName("embedded_price") val embeddedPrice: Double? = null,
    @SerialName("embedded_weight") val embeddedWeight: Double? = null,
) {
    /**
     * The empty companion object lets extension functions be called on the type itself, as
     * ScanResult.name(...).
     */
    companion object
}
