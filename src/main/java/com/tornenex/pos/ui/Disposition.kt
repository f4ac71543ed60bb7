/*
 * Defines three disposition values: SHELF, WASTE and NONE.
 */
package com.tornenex.pos.ui

enum class Disposition { SHELF, WASTE, NONE }
