/*
 * Holds no state, so one instance serves every ManageRowKeyAt that ManagementScreen builds.
 */
package com.tornenex.pos.ui.screens

/**
 * Maps a row to its stable list key: the entry's key string.
 */
internal object ManageRowKey : (ManageEntry) -> Any {
    override fun invoke(it: ManageEntry): Any = it.key
}
