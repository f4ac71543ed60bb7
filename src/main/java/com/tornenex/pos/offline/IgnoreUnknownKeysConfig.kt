/*
 * A Json builder block that makes decoding skip keys the model does not declare.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.json.JsonBuilder

internal object IgnoreUnknownKeysConfig : (JsonBuilder) -> Unit {
    override fun invoke(p1: JsonBuilder) {
        // Keys absent from the model are skipped instead of failing decode, so extra fields are
        // tolerated.
        p1.ignoreUnknownKeys = true
    }
}
