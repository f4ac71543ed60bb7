/*
 * Supplies two device identity headers, built from the id and key given at construction.
 */
package com.tornenex.pos.push

// Device identity headers.
internal class DeviceKeyHeaders(
    private val id: String,
    private val key: String,
) : () -> Map<String, String> {
    /**
     * Builds a fresh two-entry map on every call, with values passed through unchanged.
     */
    override fun invoke(): Map<String, String> = mapOf(
        "X-POS-Device" to id,
        "X-POS-Device-Key" to key,
    )
}
