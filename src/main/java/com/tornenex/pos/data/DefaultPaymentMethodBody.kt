/*
 * Serializable holder; @EncodeDefault makes default appear in encoded output even when left null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class DefaultPaymentMethodBody(
    @EncodeDefault val default: String? = null,
)
