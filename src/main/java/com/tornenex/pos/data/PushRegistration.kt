/*
 * Push token registration whose platform and lang default to android and ar.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PushRegistration(
    val token: String,
    val platform: String = "android",
    val lang: String = "ar",
)
