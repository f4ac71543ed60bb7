package sa.zentatro.aloke.pos.desktop.station

import sa.zentatro.aloke.pos.desktop.Env
import java.util.concurrent.TimeUnit

/**
 * Registers the print station to start at Windows sign-in through the
 * HKCU…\Run key, driven by reg.exe. Every call is best-effort: a failure to
 * touch the registry comes back as false or -1, never as an exception.
 */
object Autostart {
    private const val KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run"
    /**
     * Changing this name orphans entries written under the old one.
     */
    private const val NAME = "Aloke Print Station"

    /** The launcher path from the aloke.exe system property; null when unset or blank. */
    private val exe: String?
        get() = System.getProperty("aloke.exe")?.takeIf { it.isNotBlank() }

    val supported: Boolean
        get() = Env.WINDOWS && exe != null

    /** What lands under the Run key. Quoted, so a path with spaces still launches. */
    fun command(exe: String): String = "\"$exe\" --station"

    /**
     * reg query exits 0 only when the value exists under the Run key.
     */
    fun isOn(): Boolean = supported && reg("query", KEY, "/v", NAME) == 0

    /**
     * Returns false without touching the registry when the launcher path is unset; unlike isOn, it
     * does not check the platform.
     */
    fun set(on: Boolean): Boolean {
        val target = exe ?: return false
        return if (on) {
            // /f overwrites an existing value without prompting, so calling this again refreshes
            // the stored command.
            reg("add", KEY, "/v", NAME, "/t", "REG_SZ", "/d", command(target), "/f") == 0
        } else {
            reg("delete", KEY, "/v", NAME, "/f") == 0
        }
    }

    /** Runs reg.exe, returning its exit code, or -1 when it fails to run or hangs. */
    private fun reg(vararg args: String): Int = runCatching {
        val process = ProcessBuilder(listOf("reg.exe") + args)
            .redirectErrorStream(true).start()
        process.inputStream.readBytes()
        // Output is drained first so a full pipe cannot stall reg.exe before the ten-second wait.
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            // A hung reg.exe is destroyed and counted as failure, -1.
            process.destroy()
            -1
        } else process.exitValue()
    }.getOrDefault(-1)
}
