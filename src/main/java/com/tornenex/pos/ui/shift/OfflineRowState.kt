package com.tornenex.pos.ui.shift

/**
 * The sync status of one offline row (for example "synced"), with an optional [note].
 */
data class OfflineRowState(val state: String, val note: String?)
