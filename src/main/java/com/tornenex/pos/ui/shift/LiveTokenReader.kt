package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.TokenStore

/**
 * Reads the token live on each call.
 */
internal class LiveTokenReader(private val tokenStore: TokenStore) : () -> String? {
    /**
     * Not cached, so a token change shows up on the next call.
     */
    override fun invoke() = tokenStore.token
}
