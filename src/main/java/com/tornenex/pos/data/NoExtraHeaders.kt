/*
 * Supplies no extra request headers, as a shared function object.
 */
package com.tornenex.pos.data

/**
 * Always returns an empty map, whatever the call site, so callers receive no entries.
 */
internal object NoExtraHeaders : () -> Map<String, String> {
    /**
     * A new empty map is produced on each call, so there is no shared mutable state.
     */
    override fun invoke(): Map<String, String> = emptyMap()
}
