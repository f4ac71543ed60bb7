package com.tornenex.pos.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The height a [SaudiPlate] is drawn at; every other proportion follows from it. */
enum class PlateSize(val height: Dp) { REGULAR(44.dp) }
