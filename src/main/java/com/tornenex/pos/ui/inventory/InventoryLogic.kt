/*
 * Normalises Arabic text to one comparable spelling, so a search matches whichever variant was
 * typed or stored.
 */
package com.tornenex.pos.ui.inventory

/** Text matching for the inventory pages. */
object InventoryLogic {

    /**
     * Folds Arabic spelling variants for comparison: alef forms to bare alef, taa marbuta to haa,
     * alef maqsura to yaa, diacritics and tatweel dropped, Arabic digits to Western; trimmed and
     * lower-cased.
     */
    fun foldArabic(text: String): String = buildString {
        // Trimming and digit folding by InventoryRules.foldDigits happen first; the character
        // mapping then runs over that result.
        for (ch in InventoryRules.foldDigits(text.trim())) {
            // Each character maps to one character or to none; for example, the same word spelled
            // with ة or ه folds to one form, so either spelling matches.
            when (ch) {
                'أ', 'إ', 'آ', 'ٱ' -> append('ا')
                'ة' -> append('ه')
                'ى' -> append('ي')
                'ـ' -> Unit
                in '\u064B'..'\u0652' -> Unit
                else -> append(ch.lowercaseChar())
            }
        }
    }
}
