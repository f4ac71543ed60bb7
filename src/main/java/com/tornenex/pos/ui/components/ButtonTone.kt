package com.tornenex.pos.ui.components

/** Which tone a button uses: accent or danger. */
enum class ButtonTone { Accent, Danger }
