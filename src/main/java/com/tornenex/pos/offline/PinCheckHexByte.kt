/*
 * Turns one byte into two lowercase hex digits, as a joinToString transform.
 */
package com.tornenex.pos.offline

import java.util.Locale

internal object PinCheckHexByte : (Byte) -> CharSequence {
    /**
     * Zero-padded lowercase hex: byte 0x0A gives "0a", negative byte -1 gives "ff", always two
     * chars.
     */
    override fun invoke(p1: Byte): CharSequence = String.format(Locale.ROOT, "%02x", p1)
}
