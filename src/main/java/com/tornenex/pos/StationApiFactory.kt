/*
 * Each call constructs a new StationApi from Constants.API_BASE and StationDoors.clientId, and the
 * object keeps no instance.
 */
package com.tornenex.pos

import com.tornenex.pos.data.StationApi

/** Builds the station client on the API base, beside the sign-in it shares sessions with, naming itself by [StationDoors.clientId]. */
internal object StationApiFactory : () -> StationApi {
    override fun invoke(): StationApi = StationApi(Constants.API_BASE, StationDoors.clientId)
}
