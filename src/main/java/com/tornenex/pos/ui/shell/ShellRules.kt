/*
 * Keeps the shell's rules in ShellRules, which needs no Compose: it maps a Refusal to a Headline
 * holding a string resource id and tidies or checks typed input. The top-level composables below
 * turn those ids and stage tokens into text in the current locale. Worked values: cleanCode("12-34
 * 5678") gives "123456", badgeText(150) gives "99+", port(" 80 ") gives 80 and port("70000") gives
 * 9100. addType on a list of three types gives the new type sort 4, and namedTypes leaves out any
 * entry whose name is blank.
 */
package com.tornenex.pos.ui.shell

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderType
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.util.OtpDigits
import com.tornenex.pos.util.Refusal

/**
 * The shell's small input and display rules: sign-in fields, pairing code, badges, printer ports,
 * order types, and the one headline each refusal is shown under.
 */
object ShellRules {
    /** The headline a refusal banner leads with. */
    enum class Headline(val text: Int) {
        /**
         * Each entry stores only a resource id, so ShellRules needs no Context; headlineText
         * resolves the id during composition.
         */
        BANNER(R.string.shell_refusal_banner),
        SIGNED_OUT(R.string.shell_refusal_signed_out),
        NOT_ON_TILL(R.string.shell_refusal_not_on_till),
        PAIR_FIRST(R.string.shell_refusal_pair_first),
        REPAIR(R.string.shell_refusal_repair),
        CLEARANCE(R.string.shell_refusal_clearance),
        RESYNC(R.string.shell_refusal_resync),
        OPEN_SHIFT(R.string.shell_refusal_open_shift),
        PERMISSION(R.string.shell_refusal_permission),
        SUBSCRIPTION(R.string.shell_refusal_subscription),
        SETTINGS_NEEDED(R.string.shell_refusal_settings_needed),
    }

    /** The headline for [r]; a refusal with no headline of its own gets the plain banner one. */
    fun headline(r: Refusal?): Headline? = when (r) {
        // A null refusal gives a null headline, which refusalHeadline passes on so callers can
        // show no headline at all.
        null -> null
        Refusal.SignedOut -> Headline.SIGNED_OUT
        Refusal.NotOnTill -> Headline.NOT_ON_TILL
        Refusal.DeviceRequired -> Headline.PAIR_FIRST
        Refusal.DeviceRevoked -> Headline.REPAIR
        Refusal.ZatcaPending -> Headline.CLEARANCE
        is Refusal.SeqRegression -> Headline.RESYNC
        Refusal.ShiftClosed -> Headline.OPEN_SHIFT
        is Refusal.PermissionDenied -> Headline.PERMISSION
        is Refusal.SubscriptionExpired -> Headline.SUBSCRIPTION
        is Refusal.FeatureDisabled -> Headline.SETTINGS_NEEDED
        else -> Headline.BANNER
    }

    /** The OTP as typed: digits only (Arabic-Indic ones folded), at most six. */
    fun cleanCode(raw: String): String = OtpDigits.fold(raw).filter { it in '0'..'9' }.take(6)

    /**
     * Readiness rests wholly on OtpDigits.six returning non-null; cleanCode's six-character cap
     * does not by itself make a code ready.
     */
    fun codeReady(code: String): Boolean = OtpDigits.six(code) != null

    /** A phone number with at least nine digits, the length of a local mobile number. */
    fun phoneReady(phone: String): Boolean = OtpDigits.fold(phone).count { it in '0'..'9' } >= 9

    /** A pairing code of at least six letters or digits. */
    fun pairCodeReady(code: String): Boolean = code.trim().let { c -> c.length >= 6 && c.all { it.isLetterOrDigit() } }

    /** 401 and 403 end the session; anything else may be retried. */
    fun sessionRefused(code: Int): Boolean = code == 401 || code == 403

    /** A badge shows up to 99, then "99+". */
    fun badgeText(count: Int): String = if (count > 99) "99+" else count.toString()

    /** A typed TCP port, or 9100 (the thermal printers' port) when it is not a valid one. */
    fun port(text: String): Int = text.trim().toIntOrNull()?.takeIf { it in 1..65535 } ?: 9100

    /** [types] with a new active type named [name] at the end, under a key of its own; a blank name adds nothing. */
    fun addType(types: List<OrderType>, name: String): List<OrderType> =
        if (name.isBlank()) types else types + OrderType(key = java.util.UUID.randomUUID().toString(), name = name.trim(), sort = types.size + 1)

    /** The types that have a name, as they are sent to the server. */
    fun namedTypes(types: List<OrderType>): List<OrderType> = types.filter { it.name.isNotBlank() }
}

/** The headline's text in the app's language. */
@Composable
fun headlineText(h: ShellRules.Headline): String = stringResource(h.text)

/** The headline for [r], or null when there is no refusal. */
@Composable
fun refusalHeadline(r: Refusal?): String? = ShellRules.headline(r)?.let { headlineText(it) }

/** The word for a ZATCA device stage token; an unknown token reads as no stage. */
@Composable
fun stageWord(stage: String): String = stringResource(
    when (stage) {
        "production" -> R.string.zatca_stage_active
        "compliance" -> R.string.shell_stage_compliance
        "checks" -> R.string.shell_stage_checks
        "revoked" -> R.string.shell_stage_revoked
        else -> R.string.zatca_stage_none
    },
)

/** What this account holds at [place]: the owner's or the staff role. */
@Composable
fun grantSummary(place: TillPlace): String =
    stringResource(if (place.isOwner) R.string.branch_role_owner else R.string.branch_role_staff)
