package sa.zentatro.aloke.pos.desktop.update

import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Desktop self-update: fetches a signed manifest, verifies it, downloads the installer it names,
 * stages it and runs it with a relaunch of the app afterwards.
 */
object WindowsUpdate {
    const val MANIFEST_URL = "https://updates.example/media/windows/latest.json"

    /**
     * Release-signing public key (X.509 SPKI b64) — the private half signs [MANIFEST_URL] as
     * `latest.json.sig`. Verify before trusting anything.
     */
    const val PUBLIC_KEY = "MCowBQYDK2VwAyEAIuPWwScmxODZMYLIfvN4ru79MaI0p21HxO/lMMl5rnc="

    sealed interface State {
        data object None : State
        data class Known(val m: Manifest) : State
        /** On-disk installer verified (size + sha256) and waiting to be installed. */
        data class Ready(val m: Manifest, val installer: File) : State
        /** [percent] 0..100 of the installer download. */
        data class Downloading(val m: Manifest, val percent: Int) : State
    }
    @Serializable
    data class Manifest(
        val version: String, val build: Int, val revision: Int = 0,
        val file: String, val url: String, val sha256: String, val size: Long,
        @SerialName("notes_ar") val notesAr: String = "",
        @SerialName("notes_en") val notesEn: String = "",
        val required: Boolean = false,
    )

    internal val _state = MutableStateFlow<State>(State.None)
    val state: StateFlow<State> = _state

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /** The running build and the patch part of the version name, e.g. "2.00.23" → 23. */
    fun current(versionName: String = "2.00", build: Int = 107): Pair<Int, Int> {
        // A name with fewer than three parts or a non-numeric third part gives patch 0, so "2.00"
        // → (107, 0).
        val patch = versionName.split('.').getOrNull(2)?.toIntOrNull() ?: 0
        return build to patch
    }

    /**
     * Strictly newer than the running build: a higher build number, or the same build with a
     * higher revision.
     */
    fun isNewer(m: Manifest, now: Pair<Int, Int> = current()): Boolean = if (m.build != now.first) m.build > now.first else m.revision > now.second

    /** Ed25519 check before parsing. */
    fun verify(manifest: ByteArray, signatureB64: String, publicKeyB64: String = PUBLIC_KEY): Boolean =
        runCatching {
            // The key is parsed inside runCatching, so a malformed key or signature yields false
            // instead of an exception.
            val key = java.security.KeyFactory.getInstance("Ed25519")
                .generatePublic(java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyB64)))
            java.security.Signature.getInstance("Ed25519").run {
                // The signature text is trimmed because the .sig file is read as text and may end
                // with a newline.
                initVerify(key); update(manifest); verify(Base64.getDecoder().decode(signatureB64.trim()))
            }
        }.getOrDefault(false)

    /**
     * Verified parse AND a structural sanity check. A signed manifest proves the publisher built
     * it; this proves the fields make it a valid thing to install.
     */
    fun parse(manifest: ByteArray, signatureB64: String, publicKeyB64: String = PUBLIC_KEY): Manifest? {
        if (!verify(manifest, signatureB64, publicKeyB64)) return null
        val m = runCatching { json.decodeFromString(Manifest.serializer(), manifest.decodeToString()) }.getOrNull() ?: return null
        val host = runCatching { URI(m.url).host }.getOrNull()
        // Both checks are needed: the signature proves who published the manifest, but only the
        // https scheme and exact host keep the download on the update server, and the file pattern
        // keeps [File(dir, m.file)] inside the update directory with no separators or "..".
        val sane = m.url.startsWith("https://") && host == "updates.example" &&
            m.file.matches(Regex("^[A-Za-z0-9._-]+\\.exe$")) &&
            m.sha256.matches(Regex("^[0-9a-f]{64}$")) && m.size > 0
        return if (sane) m else null
    }

    /** Streaming sha256 — installer sizes make reading them whole into memory a bad idea. */
    fun sha256(file: File): String {
        val md = java.security.MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(64 * 1024)
            // read returns -1 only at end of stream; 0 or a short read just updates with fewer
            // bytes.
            while (true) { val n = input.read(buf); if (n < 0) break; md.update(buf, 0, n) }
        }
        // Lowercase hex matches the pattern [parse] requires, which is why the compare in [intact]
        // is case-sensitive.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** The verification that also gates installing a file found on disk — never trust a path. */
    fun intact(file: File, m: Manifest): Boolean =
        file.isFile && file.length() == m.size && sha256(file).equals(m.sha256, ignoreCase = false)

    /**
     * The detached install+relaunch sequence as an -EncodedCommand payload: run the installer
     * silently and elevated, wait for it, then start the app at [tillExe]. `-EncodedCommand`
     * keeps every path byte past any quoting layer of its own.
     */
    fun relaunchScript(installer: File, tillExe: String): String {
        val ps = "try { Start-Process -FilePath ${psQuote(installer.absolutePath)} " +
            "-ArgumentList '/S' -Verb RunAs -Wait } catch { }\n" +
            "Start-Sleep -Seconds 2\n" +
            "Start-Process -FilePath ${psQuote(tillExe)}\n"
        // PowerShell's -EncodedCommand expects Base64 of UTF-16LE text; any other charset would
        // decode to garbage.
        return Base64.getEncoder().encodeToString(ps.toByteArray(Charsets.UTF_16LE))
    }

    // Quiet: between 02:00 and 05:00 and idle for at least ten minutes.
    fun quietHour(now: java.time.LocalTime, idleMs: Long): Boolean =
        now.hour in 2..4 && idleMs >= 10 * 60 * 1000

    private val http by lazy {
        HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(15)).build()
    }

    private fun get(url: String): ByteArray? = runCatching {
        val r = http.send(HttpRequest.newBuilder(URI(url)).timeout(Duration.ofSeconds(30)).GET().build(),
            HttpResponse.BodyHandlers.ofByteArray())
        // Redirects are followed first, so this sees the final status; anything but 200, or any
        // exception, becomes null.
        if (r.statusCode() == 200) r.body() else null
    }.getOrNull()

    /**
     * Only a packaged app (the `aloke.exe` property set) installs its own updates; anything else
     * only announces a newer version.
     */
    private val ownInstaller: Boolean by lazy { System.getProperty("aloke.exe")?.isNotBlank() == true }

    @Volatile var lastTouchAt = System.currentTimeMillis()

    fun start(scope: CoroutineScope, onInstall: (State.Ready) -> Unit) {
        scope.launch(Dispatchers.IO) { UpdateCheckLoop()(this) }
        scope.launch { UpdateInstallLoop(onInstall)(this) }
    }

    private val dir: File by lazy {
        File(System.getProperty("user.home"), ".aloke/updates").apply { mkdirs() }
    }

    /** The manifest's address: [MANIFEST_URL] unless the `aloke.update` system property names another. */
    private val manifestUrl: String get() = System.getProperty("aloke.update") ?: MANIFEST_URL

    fun check() {
        val raw = get(manifestUrl) ?: return
        // A missing signature ends the check quietly, the same as an unreachable manifest.
        val sig = get("$manifestUrl.sig")?.decodeToString() ?: return
        val m = parse(raw, sig) ?: run {
            println("update: manifest NOT verified — ignored"); return
        }
        // A manifest that is not newer clears any earlier Known or Ready state.
        if (!isNewer(m)) { _state.value = State.None; return }
        if (!ownInstaller) { _state.value = State.Known(m); return }

        val target = File(dir, m.file)
        if (!intact(target, m)) {
            // Downloading to a .part name means an interrupted transfer never leaves a file under
            // the final name.
            val part = File(dir, "${m.file}.part")
            part.delete()
            // Percent is set to 0 only; the body handler reports no progress.
            _state.value = State.Downloading(m, 0)
            val req = HttpRequest.newBuilder(URI(m.url)).timeout(Duration.ofMinutes(15)).GET().build()
            val r = runCatching {
                http.send(
                    req,
                    // Streamed straight into the file.
                    HttpResponse.BodyHandlers.ofFile(part.toPath()),
                )
            }.getOrNull()
            // A non-200 response or a file that fails size or hash is discarded, so a half-written
            // or substituted download never reaches the target name; the state falls back to Known
            // so the version is still announced.
            if (r?.statusCode() != 200 || !intact(part, m)) {
                part.delete(); _state.value = State.Known(m)
                println("update: ${m.version} download did not verify"); return
            }
            // Remove any old copy before renaming the verified part into place.
            target.delete()
            if (!part.renameTo(target)) { _state.value = State.Known(m); return }
        }
        // The manifest is stored only after the installer verified, so the launch-time check never
        // finds a remembered manifest without a matching intact installer.
        remember(raw, sig)
        println("update: ${m.version} (${m.build}) ready")
        _state.value = State.Ready(m, target)
    }

    /** Marker file recording when an install of this build and revision was last attempted. */
    private fun attemptFile(m: Manifest) = File(dir, "attempt-${m.build}-${m.revision}")

    /** At most one install attempt per build and revision per day. */
    fun mayTry(m: Manifest): Boolean {
        val f = attemptFile(m)
        // The marker's modification time is the attempt time; 24 * 60 * 60 * 1000 = 86,400,000 ms,
        // so a retry is allowed only after a full day.
        return !f.exists() || System.currentTimeMillis() - f.lastModified() > 24 * 60 * 60 * 1000L
    }

    /**
     * Run the installer and relaunch the app once it's done — only when this build owns its own
     * installer (see [ownInstaller]) and the installer still verifies.
     */
    fun install(s: State.Ready): Boolean {
        if (!ownInstaller || !intact(s.installer, s.m)) return false
        // The packaged exe path is both the relaunch target and the proof that this build installs
        // itself.
        val tillExe = System.getProperty("aloke.exe")?.takeIf { it.isNotBlank() } ?: return false
        // The marker is written before the process starts, so even an install that crashes or
        // never returns counts toward the once-a-day limit in [mayTry].
        attemptFile(s.m).writeText(java.time.Instant.now().toString())
        return runCatching {
            // Hidden PowerShell runs the installer and then relaunches the app.
            ProcessBuilder(
                "powershell.exe", "-NoProfile", "-NonInteractive", "-WindowStyle", "Hidden",
                "-EncodedCommand", relaunchScript(s.installer, tillExe),
            ).redirectErrorStream(true).start()
            true
        }.getOrDefault(false)
    }

    /** Launch-time check for a staged installer that is newer, may be tried and still verifies;
     * returns it ready to install, or null. */
    fun stagedAtLaunch(): State.Ready? {
        if (!ownInstaller) return null
        // Re-verify the remembered manifest and its signature before trusting anything read back from disk.
        val raw = runCatching { File(dir, "staged.json").readBytes() }.getOrNull() ?: return null
        val sig = runCatching { File(dir, "staged.json.sig").readText() }.getOrNull() ?: return null
        val m = parse(raw, sig) ?: return null
        val installer = File(dir, m.file)
        val ready = State.Ready(m, installer)
        // Newer is checked against the running build, so an installer already applied on a
        // previous run is skipped, and mayTry stops a failing installer from being retried on
        // every launch.
        return if (isNewer(m) && mayTry(m) && intact(installer, m)) ready else null
    }

    /** Only a fully VERIFIED (signed + intact) manifest is remembered. */
    private fun remember(raw: ByteArray, sig: String) {
        runCatching {
            File(dir, "staged.json").writeBytes(raw)
            File(dir, "staged.json.sig").writeText(sig)
        }
    }

    /**
     * Inside PowerShell single quotes only a quote is special and is escaped by doubling, so
     * "C:\it's\a.exe" becomes 'C:\it''s\a.exe'.
     */
    private fun psQuote(s: String) = "'" + s.replace("'", "''") + "'"
}
