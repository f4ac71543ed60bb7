/*
 * Decodes a money amount as its exact JSON text, keeping a number as written, and encodes it back
 * as a JSON string. Non-JSON decoders read a plain string.
 */
package com.tornenex.pos.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * Keeps a money amount as the text the server sent, whether it came as a JSON string or a
 * number (12.5 → "12.5"), so no binary rounding creeps in. Writes a JSON string.
 */
object MoneyStringSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.tornenex.pos.data.MoneyString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)

    override fun deserialize(decoder: Decoder): String {
        // Outside JSON there is no element to inspect, so the value is decoded as an ordinary
        // string.
        val el = (decoder as? JsonDecoder)?.decodeJsonElement() ?: return decoder.decodeString()
        // content returns the literal text, so 12.50 stays "12.50" rather than becoming "12.5".
        // JSON null, an object or an array become "" instead of failing the whole decode.
        return (el as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content ?: ""
    }
}
