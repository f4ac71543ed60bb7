/*
 * Holds a saved recipe's name, whether it is active, and an existing flag.
 */
package com.tornenex.pos.ui

data class RecipeSaved(val name: String, val active: Boolean, val existing: Boolean)
