/*
 * Declares a serializable class with no properties, so it encodes with no fields.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
class EmptyBody
