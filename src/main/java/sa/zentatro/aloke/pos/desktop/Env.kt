/*
 * Finds the till's data folder and makes named sub-folders under it on demand.
 */
package sa.zentatro.aloke.pos.desktop

import java.io.File

/**
 * Where the till keeps its files: `~/.aloke`, or the folder the `aloke.home` system property names
 * (read on each call, so a test or a second setup can point elsewhere).
 */
object Env {
    /**
     * The check only looks at the start of os.name, and a missing property reads as empty, so it
     * gives false.
     */
    val WINDOWS: Boolean = System.getProperty("os.name").orEmpty().startsWith("Windows")

    fun home(): File =
        File(System.getProperty("aloke.home") ?: File(System.getProperty("user.home"), ".aloke").path)

    /** The sub-folder [name] of [home], made if missing. */
    fun dir(name: String): File = File(home(), name).apply { mkdirs() }

    /**
     * The folder is made on every call, so a deleted cache comes back the next time it is asked
     * for.
     */
    fun cacheDir(): File = dir("cache")
}
