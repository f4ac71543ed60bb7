/*
 * Holds no state, so every list can share this one instance as its content-type function.
 */
package com.tornenex.pos.ui.screens

object ManageListNoContentType : (Any?) -> Nothing? {
    /**
     * Gives every item a null content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
