package com.tornenex.pos.offline

import com.tornenex.pos.data.Seller
import com.tornenex.pos.data.Shop

/**
 * Stamps the shop's seller details onto a temp receipt paper.
 */
object TempSeller {

    /**
     * Arabic labels for the seller's other-id schemes.
     */
    private val OTHER_ID_AR = mapOf(
        "CRN" to "السجل التجاري",
        "MOM" to "رخصة البلدية",
        "MLS" to "رخصة وزارة الأعمال",
        "700" to "رقم ٧٠٠",
        "SAG" to "رخصة هيئة المهن",
        "OTH" to "رقم آخر",
    )

    /**
     * One Arabic-comma-joined address line: street + building, district, city + postal code.
     * Blank parts are dropped.
     */
    fun address(s: com.tornenex.pos.data.Seller): String {
        val street = joinParts(s.street, s.buildingNo)
        val district = s.district?.trim().orEmpty()
        val city = joinParts(s.city, s.postalCode)
        // Street "King Fahd", building "12", blank district, city "Riyadh", postal code "12345"
        // gives "King Fahd 12، Riyadh 12345".
        return listOf(street, district, city).filter { it.isNotEmpty() }.joinToString("، ")
    }

    /**
     * Null or blank parts are skipped; the rest are trimmed and space-joined.
     */
    private fun joinParts(vararg parts: String?): String =
        parts.mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }.joinToString(" ")

    /**
     * Returns the paper unchanged when there is no shop or it has no seller, so any seller fields
     * already on it are kept.
     */
    fun on(paper: TempPaper, shop: Shop?): TempPaper {
        val s = shop?.seller ?: return paper
        val scheme = s.otherIdScheme?.trim().orEmpty()
        // An unknown or blank scheme maps to an empty label, which suppresses both the scheme and
        // the other id.
        val schemeAr = OTHER_ID_AR[scheme].orEmpty()
        val regName = s.registrationName?.trim().orEmpty()
        // The other id is printed only when its scheme has an Arabic label.
        return paper.copy(
            seller = regName,
            otherIdLabel = if (schemeAr.isNotEmpty() && !s.otherId.isNullOrBlank()) schemeAr else "",
            otherId = if (schemeAr.isNotEmpty()) s.otherId?.trim().orEmpty() else "",
            address = address(s),
        )
    }
}
