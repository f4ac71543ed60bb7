/*
 * Hex-formats one byte, two lowercase digits, for joinToString.
 */
package com.tornenex.pos.offline

import java.util.Locale

internal object SecretHexByte : (Byte) -> CharSequence {
    /**
     * Each byte becomes exactly two lowercase hex digits; Locale.ROOT keeps output
     * locale-independent.
     */
    override fun invoke(p1: Byte): CharSequence = String.format(Locale.ROOT, "%02x", p1)
}
