/*
 * A serializer that reads a JSON money amount as a Double whether it arrives as a number or as
 * text, and writes a plain number back. Non-JSON decoders get the ordinary double decoding.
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
 * Reads an amount the server may send as a number or as a decimal string; a missing, empty or
 * unreadable value reads as 0.0. Writes a plain number.
 */
object LenientDouble : KSerializer<Double> {
    /**
     * The serial name is the class's own qualified name, so it cannot collide with the built-in
     * Double descriptor.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.tornenex.pos.data.LenientDouble", PrimitiveKind.DOUBLE)

    override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)

    override fun deserialize(decoder: Decoder): Double {
        // Outside JSON there is no element to inspect, so the value is read as a native double.
        val el = (decoder as? JsonDecoder)?.decodeJsonElement() ?: return decoder.decodeDouble()
        // The content is trimmed and then parsed, so "12.50" reads as 12.5 and " 3 " as 3.0. JSON
        // null, an object or array, true, or "abc" all fall to 0.0.
        return (el as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content?.trim()?.toDoubleOrNull() ?: 0.0
    }
}
