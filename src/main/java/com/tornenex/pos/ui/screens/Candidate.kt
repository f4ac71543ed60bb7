/*
 * Immutable value holding an id, name, unit and two flags; data-class equality compares all five
 * fields.
 */
package com.tornenex.pos.ui.screens

internal data class Candidate(
    val id: String,
    val name: String,
    val unit: String,
    val isRecipe: Boolean,
    val stopped: Boolean,
)
