package sa.zentatro.aloke.pos.desktop.station

/** The printing state of this station. */
enum class StationLine { UNAVAILABLE, OFF, STANDBY, READY }
