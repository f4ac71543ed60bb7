/*
 * Draws the station's one screen from the engine's shared UI state: a title row with a language
 * button, a card chosen by the current phase, and any problem text in the error colour. Texts come
 * from StationText, in Arabic when the arabic flag says so. The button's click handler and
 * content, and the starting card's content, are separate function classes built with the flags and
 * state they need.
 */
package sa.zentatro.aloke.pos.desktop.station

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Scrollable station screen: header with language toggle, the card for the current phase and any problem text.
internal class StationScreenContent(
    private val arabic: Boolean,
    private val store: StationStore,
    private val langState: MutableState<String>,
) : @Composable () -> Unit {
    /**
     * The arabic flag is fixed for this instance, while phase and problem come from the collected
     * state on every composition.
     */
    @Composable
    override fun invoke() {
        // Collecting the engine's shared UI state here recomposes this screen whenever the phase
        // or problem changes.
        val ui by StationEngine.ui.collectAsState()
        // The scroll sits outside the padding, so the 24dp inset scrolls with the content and
        // narrow windows can still reach the cards below.
        Box(
            Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState()).padding(24.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Content is capped at 640dp and centred by the Box, so wide windows keep a readable
            // column.
            Column(
                Modifier.widthIn(max = 640.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The title column takes the spare width, which pushes the language button to the
                // end of the row.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the titles all the width the button leaves free, so long
                    // titles wrap instead of pushing the button off the row.
                    Column(Modifier.weight(1f)) {
                        // The title is 28sp bold over a 15sp subtitle, both in the language the
                        // flag picks.
                        Text(StationText.TITLE.of(arabic), color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 28.sp, fontWeight = FontWeight.Bold)
                        Text(StationText.SUB.of(arabic), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp)
                    }
                    // The toggle gets the store and the language state so a click can change the
                    // shown language beyond this screen.
                    TextButton(
                        onClick = StationWindowStationContentClosure1x1x1x1x1x1x2(arabic, store, langState),
                        content = StationWindowStationContentClosure1x1x1x1x1x1x3(arabic),
                    )
                }

                // Only STARTING, CODE and PAIRED draw a phase card; any other phase shows just the
                // header and, if set, the problem text.
                when (ui.phase) {
                    // The starting card gets only the language flag.
                    StationPhase.STARTING -> Card(StationWindowStationContentClosure1x1x1x1x1x2(arabic))
                    // CodeCard and PairedCards get the whole ui value, not just the phase.
                    StationPhase.CODE -> CodeCard(ui, arabic)
                    StationPhase.PAIRED -> PairedCards(ui, arabic)
                    else -> {}
                }
                // The problem line carries a test tag so tests can find the error text.
                ui.problem?.let {
                    // Shown under whatever card the phase drew. An empty string still takes a
                    // line, since only null skips it.
                    Text(it, modifier = Modifier.testTag("station.problem"), color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                }
            }
        }
    }
}
