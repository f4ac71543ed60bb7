package com.tornenex.pos.ui.shift

/** One cell of the printed shift report: a figure, a sentence, or an on/off [Flag]. */
sealed interface ReportCell {
    data class Fig(val figure: ReportFigure) : ReportCell
    data class Sentence(val text: String) : ReportCell
    /**
     * on carries only the true or false state; any label belongs to whatever prints the cell.
     */
    data class Flag(val on: Boolean) : ReportCell
}
