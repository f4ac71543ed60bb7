package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierOption

internal object RegisterScreenAvailabilitySheetClosure2x1x6x2x3 : (ModifierOption) -> Any? {
    /**
     * One shared content type for every option row.
     */
    override fun invoke(option: ModifierOption): Any? = "row"
}
