package com.tornenex.pos.data

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formatiranje numeričnih polja (kol., iznosi) za slanje.
 *
 * Ne koristi [Double.toString], nego [of] formatira na FIKSNU preciznost kroz [BigDecimal]
 * sa zaokruživanjem (HALF_UP) i uklanjanjem nula na kraju, pa je izlaz običan decimalni
 * literal bez eksponenta: 1.005 -> "1.005", 17.286 -> "17.286".
 *
 * Zadana preciznost je 4 decimale; [places] se može prebrisati.
 */
object WireNumber {
    /**
     * NaN or infinity throws NumberFormatException. 0.1 is taken at its exact binary value, rounds
     * to 0.1000 and prints "0.1".
     */
    fun of(value: Double, places: Int = 4): String =
        BigDecimal(value)
            .setScale(places, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
}
