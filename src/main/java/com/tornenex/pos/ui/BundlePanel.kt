/*
 * Two-value enum choosing between the CATALOGUE and CUSTOM bundle panels.
 */
package com.tornenex.pos.ui

enum class BundlePanel { CATALOGUE, CUSTOM }
