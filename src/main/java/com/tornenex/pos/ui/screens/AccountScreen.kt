/*
 * Renders the account settings screen as one centered scrolling column: who is signed in, an
 * optional branch switch, the language list, document links, and sign-out and delete buttons.
 * Sign-out and deletion are two-step. Each button only sets a local state flag, and the matching
 * dialog is composed after the column while that flag is true. Sign-out ends in
 * AuthViewModel.logout. Deletion hands its live state holders to DeleteAccountCardContent, and any
 * error it stores shows up under the delete button. LanguageCard can also be used on its own and
 * reads the current locale from LocalLocaleState.
 */
package com.tornenex.pos.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.ConfirmCard
import com.tornenex.pos.ui.components.LocalizedDialog
import com.tornenex.pos.ui.components.PhoneText
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SoftCard
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.util.APP_LANGUAGES
import com.tornenex.pos.util.LocalLocaleState

/**
 * Account & app settings: identity card, branch switch, language picker,
 * documents, sign-out and a dialog-backed account deletion.
 */
@Composable
fun AccountScreen(
    auth: AuthViewModel,
    place: TillPlace?,
    canChangeBranch: Boolean,
    onChangeBranch: () -> Unit,
) {
    // The holder is kept as well as the delegated value because the holder itself goes to the
    // delete dialog content below.
    val authStateHolder = auth.state.collectAsStateWithLifecycle()
    val authState by authStateHolder
    val context = LocalContext.current
    var confirmSignOut by remember { mutableStateOf(false) }
    // These are also kept as holders rather than plain delegates, so the dialog content gets the
    // same state objects this screen reads, not copies of their values.
    val deletingState = remember { mutableStateOf(false) }
    var deleting by deletingState
    val deleteErrorState = remember { mutableStateOf<String?>(null) }
    val deleteError by deleteErrorState

    // Opening an external link may fail (no browser); failures are ignored.
    val openUrl: (String) -> Unit = { url ->
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    // The scroll is applied before the padding, so the 24dp margin scrolls along with the content.
    Box(
        Modifier
            .fillMaxSize()
            .background(Palette.bg)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The column fills the width up to 560dp and is centered by the Box. On a 900dp-wide
        // screen the inner width is 852dp, so the column is 560dp wide with equal gaps on each
        // side.
        Column(
            Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                stringResource(R.string.account_title),
                Modifier.padding(top = 16.dp),
                color = Palette.ink,
                style = PosType.display,
            )

            SectionCard(stringResource(R.string.shell_signed_in_as), icon = AlokeIcon.Account) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Fallback order is the live state name, then the saved name, then a
                    // placeholder string. A saved name of only spaces fails takeIf, becomes null,
                    // and so the placeholder is shown.
                    val name = authState.name ?: auth.savedName?.takeIf { it.isNotBlank() }
                    Text(
                        name ?: stringResource(R.string.shell_no_name),
                        color = Palette.ink,
                        style = PosType.cardTitle,
                    )
                    // The phone row is left out entirely when there is no saved phone, and the
                    // place row when place is null.
                    auth.savedPhone?.let { PhoneText(it, style = PosType.bodyM, color = Palette.muted) }
                    place?.let { Text(it.placeName, color = Palette.muted, style = PosType.smallM) }
                }
            }

            // The button is hidden when branch changes are not allowed. The caller's callback is
            // passed through unchanged.
            if (canChangeBranch) {
                SecondaryButton(
                    stringResource(R.string.settings_switch_branch),
                    onChangeBranch,
                    Modifier.fillMaxWidth().testTag("account.branch"),
                    leading = AlokeIcon.Shop,
                )
            }

            LanguageCard()

            SectionCard(stringResource(R.string.shell_documents), icon = AlokeIcon.Terms) {
                // Each link action is remembered with openUrl as its key, so it is rebuilt
                // whenever that key changes.
                DocumentLink(
                    stringResource(R.string.shell_privacy),
                    remember(openUrl) { OpenPrivacyPolicy(openUrl) },
                )
                DocumentLink(
                    stringResource(R.string.shell_terms),
                    remember(openUrl) { OpenTermsOfService(openUrl) },
                )
            }

            // This button only raises the confirm flag. Logout happens later, in the ConfirmCard
            // confirm handler.
            SecondaryButton(
                stringResource(R.string.sign_out),
                { confirmSignOut = true },
                Modifier.fillMaxWidth().testTag("account.signout"),
                leading = AlokeIcon.SignOut,
                tone = ButtonTone.Danger,
            )

            // Setting deleting opens the dialog composed at the end of this function.
            SecondaryButton(
                stringResource(R.string.delete_account),
                { deleting = true },
                Modifier.fillMaxWidth().testTag("account.delete"),
                leading = AlokeIcon.Delete,
                tone = ButtonTone.Danger,
            )
            // The banner appears only while an error message is stored, and that message is filled
            // into the formatted resource string.
            deleteError?.let { ErrorBanner(stringResource(R.string.delete_account_failed, it)) }

            Text(stringResource(R.string.shell_account_footer), color = Palette.muted, style = PosType.smallM)
        }
    }

    // Both dialogs are composed after the Box, so they sit outside the scrolling column.
    if (confirmSignOut) {
        ConfirmCard(
            title = stringResource(R.string.shell_sign_out_q),
            message = stringResource(R.string.shell_sign_out_msg),
            confirmLabel = stringResource(R.string.shell_sign_out_confirm),
            onConfirm = {
                confirmSignOut = false
                auth.logout()
            },
            onDismiss = { confirmSignOut = false },
            leadingIcon = AlokeIcon.SignOut,
        )
    }

    // Because ack is remembered inside this branch, it leaves composition when deleting turns
    // false, so it starts at false each time the dialog opens.
    if (deleting) {
        val ack = remember { mutableStateOf(false) }
        // Dismissing the dialog only clears deleting. The stored error and the auth state are left
        // as they are.
        LocalizedDialog(onDismissRequest = { deleting = false }) {
            SoftCard(
                Modifier.widthIn(max = 440.dp),
                { DeleteAccountCardContent(ack, deletingState, authStateHolder, auth, deleteErrorState)(this) },
            )
        }
    }
}

/**
 * Inline document ("Privacy"/"Terms") row — a flat accent-colored text link.
 */
@Composable
private fun DocumentLink(text: String, onClick: () -> Unit) {
    // The click is declared before the padding, so the 4dp vertical padding counts as part of the
    // tap area. Role.Button tells accessibility services to treat this text as a button.
    Text(
        text,
        Modifier
            .clickable(role = Role.Button, onClick = onClick)
            .padding(vertical = 4.dp),
        color = Palette.accent,
        style = PosType.bodyM.copy(fontWeight = FontWeight.W600),
    )
}

/**
 * Language picker — a checkmark list (accent tint on the selected row plus
 * a check mark on the right), one row per [APP_LANGUAGES] entry.
 */
@Composable
fun LanguageCard(modifier: Modifier = Modifier) {
    // The current locale is read on every composition, so the checkmark moves once the locale
    // state changes.
    val locale = LocalLocaleState.current
    SectionCard(stringResource(R.string.language_title), icon = AlokeIcon.Website, modifier = modifier) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A row is selected when its code equals locale.lang. At most one row matches unless
            // two entries share a code.
            APP_LANGUAGES.forEach { lang ->
                val selected = lang.code == locale.lang
                // The click action is remembered per locale and language pair, so it is rebuilt
                // only when one of them changes. The test tag is "language." followed by the code.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            role = Role.RadioButton,
                            onClick = remember(locale, lang) { SwitchLanguageAction(locale, lang) },
                        )
                        .padding(vertical = 8.dp)
                        .testTag("language.${lang.code}"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        lang.native,
                        color = if (selected) Palette.accent else Palette.ink,
                        style = PosType.bodyM,
                    )
                    // The weighted spacer takes up the leftover width and pushes the check glyph
                    // to the right edge.
                    Spacer(Modifier.weight(1f))
                    // Rows that are not selected get no trailing glyph, so their text spans the
                    // full row.
                    if (selected) {
                        Glyph(
                            AlokeIcon.Success,
                            variant = IconVariant.BADGE,
                            size = 13.dp,
                            weight = FontWeight.Bold,
                            tint = Palette.accent,
                        )
                    }
                }
            }
        }
    }
}
