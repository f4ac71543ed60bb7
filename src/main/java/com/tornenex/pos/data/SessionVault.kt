/*
 * Holds the access token with its expiry, the refresh token and an upgrade-prompt timestamp.
 */
package com.tornenex.pos.data

interface SessionVault {
    val token: String?
    var refreshToken: String?
    val accessExpiresAt: Long
    fun saveRefreshSession(access: String, refresh: String, expiresInSeconds: Long, receivedAtMs: Long)
    var upgradeAskedAt: Long
}
