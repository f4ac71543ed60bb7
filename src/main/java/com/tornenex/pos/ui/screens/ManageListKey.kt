/*
 * Maps each ManageEntry to its key string; a blank or repeated key is returned as is.
 */
package com.tornenex.pos.ui.screens

internal object ManageListKey : (ManageEntry) -> Any {
    /**
     * The entry's key serves as the list item key, so keys must be unique across entries.
     */
    override fun invoke(it: ManageEntry): Any = it.key
}
