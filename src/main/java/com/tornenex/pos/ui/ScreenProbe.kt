/*
 * Declares a three-value enum with no fields, methods or logic of its own.
 */
package com.tornenex.pos.ui

enum class ScreenProbe { CHECKING, KNOWN, UNKNOWN }
