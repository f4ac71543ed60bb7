/*
 * Gives the two levels a notice can take: Info or Warning.
 */
package com.tornenex.pos.ui.components

enum class NoticeTone { Info, Warning }
