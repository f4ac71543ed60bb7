package com.tornenex.pos.ui.components

/** Tones for attention banners: warm and royal. */
enum class BannerTone { Warm, Royal }
