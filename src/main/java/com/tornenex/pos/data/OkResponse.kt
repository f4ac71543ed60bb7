/*
 * Serializable result with one flag, where a missing ok field decodes as false.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = false)
