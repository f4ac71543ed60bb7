package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PayLadder
import com.tornenex.pos.data.PayWithOptions
import com.tornenex.pos.data.Product

// Fixture data for rendering the reward picker: a stamp ladder with two
// tiers, the products they cover, and a short order echo.
internal object PickerShot {
    /**
     * Each cover uses the same string for its first and third fields, and those strings equal the
     * product menu refs below.
     */
    private fun cover(r: String) = PayCover(r, null, r)

    /**
     * current is 7, so the 6-stamp tier is marked unlocked and the 12-stamp tier is not. Keep
     * these flags in step if current changes.
     */
    val ladder = PayLadder(
        balance = 7, left = 7, unit = "stamps", tiers = listOf(
            PayHolding("reward", "t6", "مكافأة ٦ أختام", cost = 6,
                covers = listOf(cover("لاتيه"), cover("فلات وايت"), cover("كوكيز")), affordable = true),
            PayHolding("reward", "t12", "مكافأة ١٢ ختم", cost = 12,
                covers = listOf(cover("في ٦٠")), affordable = false),
        ),
    )
    /**
     * Both the flat tier list and the ladder share the same tiers, so the two views cannot
     * disagree.
     */
    val holdings = PayWithOptions(prizes = ladder.tiers, ladder = ladder)
    val products = listOf(
        Product(id = "pl", menuRef = "لاتيه", nameAr = "لاتيه", nameEn = "Latte", priceGross = 18.0),
        Product(id = "pf", menuRef = "فلات وايت", nameAr = "فلات وايت", nameEn = "Flat white", priceGross = 16.0),
        Product(id = "pc", menuRef = "كوكيز", nameAr = "كوكيز", nameEn = "Cookie", priceGross = 12.0),
        Product(id = "pv", menuRef = "في ٦٠", nameAr = "في ٦٠", nameEn = "V60", priceGross = 19.0),
    )
    /**
     * nameEn repeats the Arabic name here, unlike the products, which have English names.
     */
    val echo = listOf(
        OrderLine(id = "a", nameAr = "فلات وايت", nameEn = "فلات وايت", qty = 1.0),
        OrderLine(id = "b", nameAr = "كوكيز", nameEn = "كوكيز", qty = 1.0),
    )
}
