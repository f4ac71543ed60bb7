package com.tornenex.pos.ui.inventory

import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.OpenCountBody
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.RecipeCost
import com.tornenex.pos.data.StockCount

/** The inventory doors the screens open beside [com.tornenex.pos.data.PosApi]: starting a stock count, payables, supplier bills and recipe cost. */
class InventoryDoors(private val c: ApiClient) {

    /**
     * POST /shops/{id}/stock-counts — opens a count over the whole stock, or over one
     * [category] when given; a blank category counts as none.
     */
    suspend fun openStockCount(placeId: String, category: String?, note: String?): ApiResult<StockCount> =
        c.post(
            "/shops/${c.enc(placeId)}/stock-counts",
            OpenCountBody(category?.takeIf { it.isNotBlank() }?.let { mapOf("category" to it) } ?: emptyMap(), note),
            true,
            StockCount.serializer(),
            OpenCountBody.serializer(),
        )

    /** GET /shops/{id}/payables/ageing — what the place owes its suppliers, by age. */
    suspend fun payablesAgeing(placeId: String): ApiResult<PayablesAgeing> =
        c.get("/shops/${c.enc(placeId)}/payables/ageing", PayablesAgeing.serializer())

    /** GET /shops/{id}/supplier-bills, with the [status] filter when given. */
    suspend fun supplierBills(placeId: String, status: String?): ApiResult<SupplierBillsPage> =
        c.get("/shops/${c.enc(placeId)}/supplier-bills" + (status?.let { "?status=${c.enc(it)}" } ?: ""),
            SupplierBillsPage.serializer())

    /** GET /recipes/{id}/cost at the place's average costs. */
    suspend fun recipeCost(recipeId: String, placeId: String): ApiResult<RecipeCost> =
        c.get("/recipes/${c.enc(recipeId)}/cost?place_id=${c.enc(placeId)}", RecipeCost.serializer())

    companion object {
        /** The doors on Constants.POS_BASE with the session token and the till's device headers. */
        fun of(repo: PosRepository): InventoryDoors = InventoryDoors(
            ApiClient({ repo.tokenStore.token }, Constants.POS_BASE, {
                val id = repo.device.deviceId
                val key = repo.device.deviceKey
                // Both headers or none; a lone id is never sent without its key.
                if (id != null && key != null) mapOf("X-POS-Device" to id, "X-POS-Device-Key" to key) else emptyMap()
            }),
        )
    }
}
