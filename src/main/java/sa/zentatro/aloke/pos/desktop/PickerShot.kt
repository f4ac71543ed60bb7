package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.PayLadder
import com.tornenex.pos.data.PayWithOptions
import com.tornenex.pos.data.Product

// Fixture data for rendering the reward picker: a stamp ladder with two
// tiers, the products they cover, and a short order echo.
private object PickerShot {
    /**
     * Each cover uses the same string for its first and third fields, and those strings equal the
     * product skus below.
     */
    private fun cover(r: String) = PayCover(r, null, r)

    /**
     * current is 7, so the 6-stamp tier is marked unlocked and the 12-stamp tier is not. Keep
     * these flags in step if current changes.
     */
    val ladder = PayLadder(
        current = 7, depth = 7, lang = "stamps", tiers = listOf(
            PayHolding("reward", "t6", "مكافأة ٦ أختام", requiredStamps = 6,
                covers = listOf(cover("لاتيه"), cover("فلات وايت"), cover("كوكيز")), unlockedAtCurrentDepth = true),
            PayHolding("reward", "t12", "مكافأة ١٢ ختم", requiredStamps = 12,
                covers = listOf(cover("في ٦٠")), unlockedAtCurrentDepth = false),
        ),
    )
    /**
     * Both the flat tier list and the ladder share the same tiers, so the two views cannot
     * disagree.
     */
    val holdings = PayWithOptions(tiers = ladder.tiers, stampLadder = ladder)
    val products = listOf(
        Product(id = "pl", sku = "لاتيه", name = "لاتيه", nameEn = "Latte", price = 18.0),
        Product(id = "pf", sku = "فلات وايت", name = "فلات وايت", nameEn = "Flat white", price = 16.0),
        Product(id = "pc", sku = "كوكيز", name = "كوكيز", nameEn = "Cookie", price = 12.0),
        Product(id = "pv", sku = "في ٦٠", name = "في ٦٠", nameEn = "V60", price = 19.0),
    )
    /**
     * nameEn repeats the Arabic name here, unlike the products, which have English names.
     */
    val echo = listOf(
        OrderLine(id = "a", name = "فلات وايت", nameEn = "فلات وايت", qty = 1.0),
        OrderLine(id = "b", name = "كوكيز", nameEn = "كوكيز", qty = 1.0),
    )
}
