package sa.zentatro.aloke.pos.desktop.update

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * The desktop update card — a small, dismissable bottom-left notice.
 *
 * Two states, driven by the one [WindowsUpdate]:
 *  - **Known** — the manifest names a newer build but no installer is ready:
 *    we say so and note that the machine was installed from the MSI.
 *  - **Ready** — an update is ready: it can be installed now, otherwise it
 *    installs on the next launch (or the quiet hour) and the app reopens.
 *
 * Bilingual to match the app; nothing is shown in any other state.
 */
@Composable
fun UpdateCard(onInstall: (WindowsUpdate.State.Ready) -> Unit) {
    val state by WindowsUpdate.state.collectAsState()
    // Holds the manifest version last dismissed, or null if none; it lives only in this
    // composition, so a restart shows the card again.
    var hidden by remember { mutableStateOf<String?>(null) }
    // Only an exact "ar" language code picks Arabic; every other locale falls back to English.
    val ar = Locale.getDefault().language == "ar"

    // A dismissal is remembered per version — a newer build resurfaces the card.
    val (manifest, ready) = when (val s = state) {
        is WindowsUpdate.State.Ready -> s.m to s
        is WindowsUpdate.State.Known -> s.m to null
        else -> return
    }
    // Matching on the version string keeps a "Later" dismissal in force across Known/Ready
    // transitions of the same build, so the card does not return when that build becomes ready.
    if (hidden == manifest.version) return

    // The full-size box just anchors the card bottom-left with a 16 dp margin; the card itself is
    // capped at 380 dp wide.
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomStart) {
        Column(
            Modifier
                .widthIn(max = 380.dp)
                .background(Color(0xF2202024), RoundedCornerShape(16.dp))
                .padding(horizontal = 18.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                when {
                    ready != null -> if (ar) "تحديث ${manifest.version} جاهز" else "Update ${manifest.version} is ready"
                    else -> if (ar) "إصدار جديد ${manifest.version} متوفر" else "Version ${manifest.version} is available"
                },
                color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
            )
            // Notes come from the manifest in the chosen language; a blank entry drops the line
            // instead of leaving an empty gap.
            val notes = if (ar) manifest.notesAr else manifest.notesEn
            if (notes.isNotBlank()) {
                Text(notes, color = Color(0xFFD8D8DE), fontSize = 13.sp)
            }
            Text(
                when {
                    ready != null -> if (ar)
                        "يُثبَّت تلقائيًا عند فتح البرنامج القادم أو في ساعة الهدوء، ويرجع البرنامج يفتح بنفسه."
                    else
                        "It installs by itself on the next launch or in the quiet hour, and the till reopens."
                    else -> if (ar)
                        "هذا الجهاز ثُبّت بملف MSI — يحدّثه مسؤول الأجهزة."
                    else
                        "Installed from the MSI — your IT updates it."
                },
                color = Color(0xFFB8B8C0), fontSize = 12.sp,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // "Install now" exists only in the Ready state, since onInstall needs the Ready
                // value; a Known card offers only "Later".
                if (ready != null) {
                    Text(
                        if (ar) "ثبّت الآن" else "Install now",
                        modifier = Modifier.clickable { onInstall(ready) }.padding(vertical = 6.dp),
                        color = Color(0xFFB79CFF), fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    )
                }
                // "Later" hides the card for this version only and installs nothing.
                Text(
                    if (ar) "لاحقًا" else "Later",
                    modifier = Modifier.clickable { hidden = manifest.version }.padding(vertical = 6.dp),
                    color = Color(0xFFD8D8DE), fontSize = 15.sp,
                )
            }
        }
    }
}
