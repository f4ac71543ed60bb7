package com.tornenex.pos.data

/** A network printer to send ESC/POS to: host, port and paper width in mm. */
data class KitchenTarget(val host: String, val port: Int, val widthMm: Int)
