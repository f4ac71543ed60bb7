/*
 * Carries a gift note's paid flag and title; unavailable defaults to false and capSar to null.
 */
package com.tornenex.pos.ui

data class GiftNote(val paid: Boolean, val title: String, val unavailable: Boolean = false, val capSar: Double? = null)
