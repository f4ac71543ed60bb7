/*
 * Formats digest bytes as hex one at a time. %02x pads small values, so 10 gives "0a", not "a".
 */
package sa.zentatro.aloke.pos.desktop.update

import java.util.Locale

/**
 * Renders one byte as two lowercase hex digits; Locale.ROOT keeps digits ASCII, e.g. -1 gives
 * "ff".
 */
internal object Sha256HexByte : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = "%02x".format(Locale.ROOT, byte)
}
