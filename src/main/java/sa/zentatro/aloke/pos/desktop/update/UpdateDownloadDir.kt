/*
 * Picks a per-user folder for downloaded updates, preferring LOCALAPPDATA where Windows defines
 * it.
 */
package sa.zentatro.aloke.pos.desktop.update

import java.io.File

/** Update download dir under `%LOCALAPPDATA%` (or `~/.tillpoint` without it); created if missing. */
internal object UpdateDownloadDir : () -> File {
    /**
     * mkdirs() result is ignored, so the directory may still be missing when this returns.
     */
    override fun invoke(): File {
        // Without LOCALAPPDATA the base is a hidden folder in user.home. The same relative
        // subfolder is then added below either base.
        val base = System.getenv("LOCALAPPDATA")?.let(::File) ?: File(System.getProperty("user.home"), ".tillpoint")
        return File(base, "Tillpoint/updates").apply { mkdirs() }
    }
}
