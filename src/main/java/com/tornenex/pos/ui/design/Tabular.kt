package com.tornenex.pos.ui.design

import androidx.compose.ui.text.TextStyle

/** [style] with tabular (equal-width) digits, so columns of numbers line up. */
fun tabular(style: TextStyle): TextStyle = style.copy(fontFeatureSettings = "tnum")

/** This style with tabular digits; see [tabular]. */
@JvmName("tabularOf")
fun TextStyle.tabular(): TextStyle = tabular(this)
