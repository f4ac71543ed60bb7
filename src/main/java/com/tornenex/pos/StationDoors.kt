package com.tornenex.pos

import com.tornenex.pos.data.StationApi

/**
 * Shared access point to the station API for the PoS app, with the
 * client id it identifies itself by.
 */
object StationDoors {
    const val APP = "pos"

    /**
     * For example, version 1.90 code 96 gives "pos-windows/1.90/96".
     */
    val clientId: String = "pos-windows/${BuildConfig.VERSION_NAME}/${BuildConfig.VERSION_CODE}"

    /**
     * The client is built on first access and then reused for the app's lifetime.
     */
    val api: StationApi by lazy(StationApiFactory)
}
