/*
 * Serializable holder for default; when the field is missing from input it decodes to null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class DefaultPaymentMethodReply(val default: String? = null)
