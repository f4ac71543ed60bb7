/*
 * Renders a just-minted pairing code as large bold monospace text in the accent colour, tagged
 * "pair.minted" so UI tests can find it. The code string is fixed per instance, so a new code
 * needs a new MonoMintedCode.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette

/** The freshly minted code, shown big in mono. */
internal class MonoMintedCode(private val minted: String) :
    @Composable () -> Unit {
    /**
     * A 34sp line height over the 28sp font gives the code some vertical room.
     */
    @Composable override fun invoke() {
        // Monospace keeps every character the same width, so a code of a given length always takes
        // the same space.
        Text(
            text = minted,
            style = TextStyle(
                fontSize = 28.sp, fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace, lineHeight = 34.sp,
            ),
            color = Palette.accent,
            modifier = Modifier.testTag("pair.minted"),
        )
    }
}
