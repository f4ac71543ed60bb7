package com.tornenex.pos.util

import android.content.Context
import com.tornenex.pos.R
import java.awt.Toolkit
import java.io.BufferedInputStream
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.LineEvent
import sa.zentatro.aloke.pos.desktop.Tray

/**
 * New-order notification chime, one distinct sound per rule:
 *
 *  - [PreOrderAlertRules.Kind.PRE]
 *  - [PreOrderAlertRules.Kind.CAR]
 *  - [PreOrderAlertRules.Kind.TABLE]
 *
 * Playback decodes the bundled raw resource through javax.sound; a failure
 * falls back to the system beep.
 */
object OrderChime {

    /** Notification channel id. */
    const val CHANNEL = "aloke_pos_orders"

    /** Bundled raw resource per rule. */
    fun soundOf(kind: PreOrderAlertRules.Kind): Int = when (kind) {
        // Each kind maps to its own raw sound, and the when must stay exhaustive if a kind is
        // added.
        PreOrderAlertRules.Kind.PRE -> R.raw.order_pre
        PreOrderAlertRules.Kind.CAR -> R.raw.order_car
        PreOrderAlertRules.Kind.TABLE -> R.raw.order_table
    }

    /** Play the chime for [kind] once (fire-and-forget; never throws). */
    fun play(context: Context, kind: PreOrderAlertRules.Kind) {
        // Decode and play off the caller's thread; daemon so it never holds
        // the process open.
        Thread({
            try {
                val stream = BufferedInputStream(
                    context.resources.openRawResource(soundOf(kind))
                )
                // The clip is opened from the stream before use closes it, and the STOP listener
                // frees the line afterwards.
                AudioSystem.getAudioInputStream(stream).use { audio ->
                    val clip = AudioSystem.getClip()
                    // Free the line when playback stops.
                    clip.addLineListener { e -> if (e.type == LineEvent.Type.STOP) clip.close() }
                    clip.open(audio)
                    clip.start()
                }
            } catch (t: Throwable) {
                // Any failure, including a missing resource or unsupported format, ends in a beep,
                // so play never throws to the caller.
                Toolkit.getDefaultToolkit().beep()
            }
        }, "order-chime").apply { isDaemon = true }.start()
    }

    /** Always false on desktop. */
    fun volumeIsLow(context: Context): Boolean = false

    /** True when the tray supports popups. */
    fun canNotify(context: Context): Boolean = Tray.supported

    /** Post a compact desktop tray popup. */
    fun notify(
        context: Context,
        title: String,
        id: String,
        body: String? = null,
    ) {
        // A null body becomes an empty string, so the tray always receives a non-null message; id
        // is not used here.
        Tray.notify(title, body ?: "")
    }

    /** Dismiss a desktop popup. No-op on desktop. */
    fun clear(context: Context) {
    }
}
