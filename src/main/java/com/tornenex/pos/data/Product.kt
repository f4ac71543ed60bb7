package com.tornenex.pos.data

import com.tornenex.pos.util.FreeItems
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload missing any key still decodes; price defaults to null
 * (open-priced) rather than zero.
 */
@Serializable
data class Product(
    val id: String = "",
    @SerialName("menu_ref") val menuRef: String? = null,
    val sku: String? = null,
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("section_ar") val sectionAr: String? = null,
    @SerialName("section_en") val sectionEn: String? = null,
    /** Translations map. */
    val i18n: Map<String, Map<String, String>>? = null,
    val sort: Int = 0,
    @SerialName("unit_code") val unitCode: String = "PCE",
    @SerialName("is_weighed") val isWeighed: Boolean = false,
    // Catalogue prices are gross (VAT-inclusive).
    @SerialName("price_gross") val priceGross: Double? = null,
    @SerialName("offer_price_gross") val offerPriceGross: Double? = null,
    @SerialName("on_offer") val onOffer: Boolean = false,
    @SerialName("vat_category") val vatCategory: String = "S",
    @SerialName("vat_rate") val vatRate: Double = 15.0,
    @SerialName("track_stock") val trackStock: Boolean = false,
    @SerialName("kitchen_station") val kitchenStation: String? = null,
    val course: Int? = null,
    val available: Boolean = true,
    val unlinked: Boolean = false,
    @SerialName("photo_url") val photoUrl: String? = null,
    val options: List<ProductOption> = emptyList(),
    val barcodes: List<Barcode> = emptyList(),
    val stock: StockInfo? = null,
    // Modifier-group ids scoped to this product.
    @SerialName("modifier_group_ids") val modifierGroupIds: List<String> = emptyList(),
    // See FreeItems.isFree. `freeValue` is the value of a free item;
    // null or non-positive means the item is unvalued.
    @SerialName("free_mode") val freeMode: String? = null,
    @SerialName("free_value") val freeValue: Double? = null,
) {
    // Offer price wins only while onOffer is set, and falls back to priceGross when no offer price
    // is given; null means the product is open-priced.
    val displayPrice: Double?
        get() = if (onOffer) (offerPriceGross ?: priceGross) else priceGross

    /** True when the product is a free-issue marker. */
    val isFree: Boolean get() = FreeItems.isFree(freeMode)

    // A missing freeValue counts as zero, so a free item with no value, zero or a negative value
    // is not free-valued.
    private val freeValued: Boolean get() = isFree && (freeValue ?: 0.0) > 0.0

    /** Options the cashier may actually put on a bill. */
    val onSaleOptions: List<ProductOption> get() = options.filter { it.available }

    /**
     * The options rendered as buttons. Open-priced (price 0) buttons
     * are dropped unless the product has a price of its own or is
     * free-valued.
     */
    val sellableOptions: List<ProductOption>
        get() = if (displayPrice != null || freeValued) onSaleOptions
                else onSaleOptions.filter { (it.price ?: 0.0) > 0 }

    /** The lowest positive on-sale option price for an open-priced, non-free item. */
    val fromPrice: Double?
        get() = if (displayPrice != null || isFree) null
                else onSaleOptions.mapNotNull { it.price }.filter { it > 0 }.minOrNull()

    /**
     * True for a free item that carries a positive value, a positive
     * display price, or any option with a positive price.
     */
    val freeOnTile: Boolean
        get() = isFree && (freeValued ||
                (displayPrice ?: 0.0) > 0 ||
                options.any { (it.price ?: 0.0) > 0 })
}
