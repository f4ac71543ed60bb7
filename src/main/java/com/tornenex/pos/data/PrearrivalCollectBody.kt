/*
 * Serializable holder for one token string, encoded as a single-field object by kotlinx
 * serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PrearrivalCollectBody(val token: String)
