/*
 * Turns one byte into two lowercase hex digits for joinToString.
 */
package com.tornenex.pos.offline

import java.util.Locale

internal object QueueHexByte : (Byte) -> CharSequence {
    /**
     * Joining bytes {1, 171} yields "01ab"; padding keeps every byte two digits wide.
     */
    override fun invoke(p1: Byte): CharSequence = String.format(Locale.ROOT, "%02x", p1)
}
