/*
 * Key function that ignores its argument and always returns null.
 */
package com.tornenex.pos.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
