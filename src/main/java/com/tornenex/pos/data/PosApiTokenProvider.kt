/*
 * Returns the token store's current token, read anew on each invocation.
 */
package com.tornenex.pos.data

internal class PosApiTokenProvider(private val tokenStore: TokenStore) : () -> String? {
    override fun invoke(): String? = tokenStore.token
}
