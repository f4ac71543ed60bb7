/*
 * Builds the device headers from DeviceIdentity on every call, so a device whose id and key become
 * known later starts sending them without a new instance. For example, an id that is set with a
 * null key yields an empty map.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.DeviceIdentity

/**
 * Device headers, read live on each call; empty until both id and key are known.
 */
internal class LiveDeviceHeaders(private val device: DeviceIdentity) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        val id = device.deviceId
        val key = device.deviceKey
        // Both headers or none; a lone id is never sent without its key.
        return if (id != null && key != null) {
            mapOf("X-POS-Device" to id, "X-POS-Device-Key" to key)
        } else {
            emptyMap()
        }
    }
}
