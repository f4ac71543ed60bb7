package com.tornenex.pos

import com.tornenex.pos.data.StationApi

/** Builds the station client on the POS base, naming itself by [StationDoors.clientId]. */
internal object StationDoorsApiClosure2 : () -> StationApi {
    override fun invoke(): StationApi = StationApi(Constants.POS_BASE, StationDoors.clientId)
}
