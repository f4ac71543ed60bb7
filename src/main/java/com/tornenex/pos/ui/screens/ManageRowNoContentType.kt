/*
 * Holds no state, so ManagementScreen passes this one shared instance for every list.
 */
package com.tornenex.pos.ui.screens

/**
 * Default content type for every row: null, so all rows share one type.
 */
object ManageRowNoContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
