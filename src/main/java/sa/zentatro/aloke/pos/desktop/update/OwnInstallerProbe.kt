/*
 * Detects whether the installer registered the app by running the Windows reg tool against a fixed
 * registry value. Hosts other than Windows return false without starting a process.
 */
package sa.zentatro.aloke.pos.desktop.update

/**
 * True when running on Windows and the installer's InstallDir registry value exists.
 * Any failure while querying the registry counts as not installed.
 */
internal object OwnInstallerProbe : () -> Boolean {
    /**
     * The os.name check short-circuits first, so reg is only launched on Windows. A reg that
     * cannot be started throws inside runCatching and yields false.
     */
    override fun invoke(): Boolean =
        System.getProperty("os.name")?.startsWith("Windows") == true &&
            runCatching {
                // Reads HKLM, so absence of the key or value makes reg exit nonzero and this
                // returns false.
                val process = ProcessBuilder(
                    "reg", "query", """HKLM\Software\ExampleSoft\Tillpoint""", "/v", "InstallDir",
                ).redirectErrorStream(true).start()
                // Drain stdout so reg cannot block on a full pipe.
                process.inputStream.readBytes()
                // Waits with no timeout, so a hung reg blocks the caller.
                process.waitFor() == 0 // exit code IS existence; no output parsing
            }.getOrDefault(false)
}
