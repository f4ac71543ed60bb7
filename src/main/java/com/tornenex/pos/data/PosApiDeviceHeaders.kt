/*
 * Given to ApiClient by PosApi's convenience constructor, it reads the device id and key from
 * DeviceIdentity again on each invocation.
 */
package com.tornenex.pos.data

internal class PosApiDeviceHeaders(private val device: DeviceIdentity) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> {
        val id = device.deviceId; val key = device.deviceKey
        // Both values must be present. If either is null, no device header is sent at all.
        return if (id != null && key != null) mapOf("X-POS-Device" to id, "X-POS-Device-Key" to key) else emptyMap()
    }
}
