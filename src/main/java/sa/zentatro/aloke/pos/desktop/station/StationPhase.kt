package sa.zentatro.aloke.pos.desktop.station

/** Where the station is: getting a code, showing it until a till pairs it, or paired and serving. */
enum class StationPhase { STARTING, CODE, PAIRED }
