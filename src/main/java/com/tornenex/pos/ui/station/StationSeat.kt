/*
 * Registers this till with the station API under the place, label and chosen bearer, passing the
 * repo device's id. On success it stores the returned credential and station id; on a refusal or
 * failure it returns that result unchanged and stores nothing.
 */
package com.tornenex.pos.ui.station

import com.tornenex.pos.StationDoors
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.StationApi
import com.tornenex.pos.data.StationDevice
import com.tornenex.pos.data.StationResult

/**
 * The server has just made this till its place's shared device: register it as the place's
 * station with the [bearer] of whoever chose it, and keep the credential the PIN pad signs in with.
 */
internal suspend fun takeStationSeat(
    repo: PosRepository,
    placeId: String,
    label: String,
    bearer: String,
    api: StationApi = StationDoors.api,
): StationResult<Unit> =
    when (val r = api.register(placeId, StationDoors.APP, label, bearer, posDeviceId = repo.device.deviceId)) {
        is StationResult.Ok -> {
            repo.device.station = r.value.credential
            StationDevice.id = r.value.stationId
            // The register payload is dropped here, so callers learn only that registration
            // worked.
            StationResult.Ok(Unit)
        }
        is StationResult.Refused -> r
        is StationResult.Failed -> r
    }
