package sa.zentatro.aloke.pos.desktop.station

/** UI state of the station screen. */
data class StationUi(
    val phase: StationPhase = StationPhase.STARTING,
    val code: String = "",
    val problem: String? = null,
    val relay: StationRelay = StationRelay(),
    val standbyReason: String? = null,
    val printingBy: String = "",
    val printedCount: Int = 0,
    val lastPrintedAt: Long? = null,
    val lastError: String? = null,
)
