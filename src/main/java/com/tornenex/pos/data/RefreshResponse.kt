/*
 * Serializable response carrying a token string plus role and scope lists, each empty when absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class RefreshResponse(
    val token: String = "",
    val roles: List<String> = emptyList(),
    val scopes: List<String> = emptyList(),
)
