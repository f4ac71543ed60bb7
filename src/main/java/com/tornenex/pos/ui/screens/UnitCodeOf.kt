/*
 * Key function that returns a unit's code, typed as Any.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.SimpleUnit

private object UnitCodeOf : (SimpleUnit) -> Any {
    override fun invoke(it: SimpleUnit): Any {
        return it.code
    }
}
