/*
 * Adapts a per-item content-type function to the index-based form a lazy list asks for.
 */
package com.tornenex.pos.ui.screens

class AvailabilityRowTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Looked up by index like the key, so both must read the same list.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
