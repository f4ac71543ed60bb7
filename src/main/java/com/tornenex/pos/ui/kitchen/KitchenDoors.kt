package com.tornenex.pos.ui.kitchen

import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.data.PosApiDeviceHeaders
import com.tornenex.pos.data.TokenStore
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

/**
 * The three kitchen doors (thin HTTP calls; the decoding rules live in [KitchenPassRules]):
 *
 *   tickets() : GET  /shops/{placeId}/kitchen
 *   serveAll(): POST /shops/{placeId}/kitchen/serve-all
 *   bump()    : POST /kitchen/{ticketId}/bump
 */
class KitchenDoors(private val c: ApiClient) {

    /**
     * Token and device id are read lazily through lambdas on each call, so a token refreshed after
     * construction is still used; a missing token yields null rather than failing here.
     */
    constructor(tokenStore: TokenStore, device: DeviceIdentity) : this(
        ApiClient(
            { tokenStore.token },
            Constants.POS_BASE,
            PosApiDeviceHeaders(device),
        ),
    )

    /** Loads the shop's kitchen tickets. */
    suspend fun tickets(placeId: String): ApiResult<List<KitchenPassTicket>> =
        when (val r = c.get(
            "/shops/${c.enc(placeId)}/kitchen",
            ListSerializer(JsonElement.serializer()),
        )) {
            is ApiResult.Success -> ApiResult.Success(KitchenPassRules.decode(r.data), r.code, r.headers)
            is ApiResult.Error -> r
        }

    /** Serves the given tickets of a shop in one call. */
    suspend fun serveAll(placeId: String, ids: List<String>): ApiResult<KitchenServeAllAnswer> =
        c.post(
            "/shops/${c.enc(placeId)}/kitchen/serve-all",
            KitchenServeAllBody(ids),
            true,
            KitchenServeAllAnswer.serializer(),
            KitchenServeAllBody.serializer(),
        )

    /** Posts a new kitchen status for a ticket. */
    suspend fun bump(ticketId: String, status: String): ApiResult<JsonElement> =
        c.post(
            "/kitchen/${c.enc(ticketId)}/bump",
            KitchenBumpBody(status),
            true,
            JsonElement.serializer(),
            KitchenBumpBody.serializer(),
        )
}
