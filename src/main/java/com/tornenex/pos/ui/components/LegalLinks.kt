/*
 * Builds one localized consent sentence, finds the terms and privacy labels inside it, and styles
 * and tags each found span so that a tap reports which document was hit. The click handler reads
 * the same tags back by character offset, so the style range and the tag range of each label
 * always coincide.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.tornenex.pos.R

/**
 * The builder and the click handler share this tag, so a tap only finds spans added under this
 * exact value.
 */
private const val LEGAL_TAG = "legal"

/**
 * Auth-screen footer: a centered sentence with the terms and privacy names
 * tappable (not underlined, semi-bold accent color). [onOpenLegal] receives
 * "terms" or "privacy" for the viewer.
 */
@Composable
fun LegalLinksLine(
    onOpenLegal: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val terms = stringResource(R.string.legal_terms)
    val privacy = stringResource(R.string.legal_privacy)
    val sentence = stringResource(R.string.legal_agree, terms, privacy)
    val accent = MaterialTheme.colorScheme.primary
    val text = buildAnnotatedString {
        append(sentence)
        for ((kind, label) in listOf("terms" to terms, "privacy" to privacy)) {
            // Only the first occurrence of each label is tagged. If a translation drops a label or
            // words it differently, that part stays plain and cannot be tapped, and nothing fails.
            val start = sentence.indexOf(label)
            if (start < 0) continue
            val end = start + label.length
            addStyle(SpanStyle(color = accent, fontWeight = FontWeight.SemiBold), start, end)
            addStringAnnotation(LEGAL_TAG, kind, start, end)
        }
    }
    // A tap on an offset with no tag finds no annotation and does nothing. A tap on a tagged
    // offset passes that span's stored kind on.
    ClickableText(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall.copy(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        ),
        onClick = { offset ->
            text.getStringAnnotations(LEGAL_TAG, offset, offset).firstOrNull()?.let {
                onOpenLegal(it.item)
            }
        },
    )
}
