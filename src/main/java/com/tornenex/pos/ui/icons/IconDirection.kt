package com.tornenex.pos.ui.icons

/**
 * Only MIRRORS changes drawsFlipped; NEUTRAL and FIXED produce identical results there.
 */
enum class IconDirection {
  /** Authored pixels in every layout. */
  NEUTRAL,

  /** X-mirrors under RTL. */
  MIRRORS,

  /** Authored pixels in every layout (engine never mirrors). */
  FIXED,
}
