/*
 * Wraps an ApiClient with typed calls to the inventory endpoints. Each method builds its path with
 * ids passed through c.enc, sends it through get, post or postEmpty with the matching serializers,
 * and returns the ApiResult as it comes. Nothing is held beyond the client, so the calls are
 * independent and can run at once. The companion builds the client from the repository, passing
 * lambdas that read the token and the device id and key.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.OpenCountBody
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.RecipeCost
import com.tornenex.pos.data.StockCount
import kotlinx.serialization.json.JsonElement

/** The inventory doors the screens open beside [com.tornenex.pos.data.PosApi]: starting a stock count, payables, supplier bills, recipe cost, transfers and production. */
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

    /** GET /shops/{id}/transfers — both directions, each row's direction as this place sees it. */
    suspend fun transfers(placeId: String): ApiResult<TransfersPage> =
        c.get("/shops/${c.enc(placeId)}/transfers", TransfersPage.serializer())

    /** POST /shops/{id}/transfers — a draft transfer out of this place. */
    suspend fun createTransfer(placeId: String, body: TransferBody): ApiResult<Transfer> =
        c.post("/shops/${c.enc(placeId)}/transfers", body, true, Transfer.serializer(), TransferBody.serializer())

    /** POST /transfers/{id}/{verb}: "send" or "receive". */
    suspend fun transferAct(transferId: String, verb: String): ApiResult<Transfer> =
        c.postEmpty("/transfers/${c.enc(transferId)}/$verb", Transfer.serializer())

    /** POST /shops/{id}/production — runs a recipe. */
    suspend fun produce(placeId: String, body: ProductionBody): ApiResult<JsonElement> =
        c.post("/shops/${c.enc(placeId)}/production", body, true, JsonElement.serializer(), ProductionBody.serializer())

    /**
     * PlaceViewModel builds its doors through of, so each view model gets its own client.
     */
    companion object {
        /** The doors on Constants.POS_BASE with the session token and the till's device headers. */
        fun of(repo: PosRepository): InventoryDoors = InventoryDoors(
            ApiClient({ repo.tokenStore.token }, Constants.POS_BASE, {
                // Read inside the lambda, so the id and key are the device's values when the
                // client calls it, not when the doors were built.
                val id = repo.device.deviceId
                val key = repo.device.deviceKey
                // Both headers or none; a lone id is never sent without its key.
                if (id != null && key != null) mapOf("X-POS-Device" to id, "X-POS-Device-Key" to key) else emptyMap()
            }),
        )
    }
}
