/*
 * Checks `WindowsUpdate`'s trust rules with an Ed25519 key pair made for each test instance.
 * Manifests are signed here and checked against the public key, which is X.509-encoded and then
 * Base64-encoded. The parsed manifest then drives the version and installer checks.
 */
package sa.zentatro.aloke.pos.desktop.update

import java.io.File
import java.nio.file.Files
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WindowsUpdateTest {
    private val keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    private val pub = Base64.getEncoder().encodeToString(keys.public.encoded)

    private fun sign(bytes: ByteArray): String = Signature.getInstance("Ed25519").run {
        initSign(keys.private); update(bytes); Base64.getEncoder().encodeToString(sign())
    }

    /**
     * The sha256 of 64 'a' characters matches no real file, while size 10 matches the installer
     * written below.
     */
    private fun manifest(url: String = "https://updates.example/media/windows/aloke-2.01.exe", build: Int = 108) =
        """{"version":"2.01","build":$build,"file":"aloke-2.01.exe","url":"$url","sha256":"${"a".repeat(64)}","size":10}"""
            .toByteArray()

    @Test
    fun `only a manifest signed by the release key, naming the update host, is trusted`() {
        val raw = manifest()
        assertEquals(108, WindowsUpdate.parse(raw, sign(raw), pub)?.build)
        // The built-in release key did not sign it.
        assertNull(WindowsUpdate.parse(raw, sign(raw)))
        // A changed byte breaks the signature.
        assertNull(WindowsUpdate.parse(manifest(build = 109), sign(raw), pub))
        // A valid signature does not rescue a manifest whose url leaves the update host.
        val elsewhere = manifest(url = "http://127.0.0.1/aloke-2.01.exe")
        assertNull(WindowsUpdate.parse(elsewhere, sign(elsewhere), pub))
    }

    @Test
    fun `newer by build, then by revision, and an installer is intact only with its size and hash`() {
        val m = WindowsUpdate.parse(manifest(), sign(manifest()), pub)!!
        // Build 108 beats 107. Equal builds fall back to the revision, so 108 with revision 0 is
        // not newer while revision 1 is.
        assertTrue(WindowsUpdate.isNewer(m, 107 to 0))
        assertFalse(WindowsUpdate.isNewer(m, 108 to 0))
        assertTrue(WindowsUpdate.isNewer(m.copy(revision = 1), 108 to 0))
        val f = File.createTempFile("installer", ".exe").apply { deleteOnExit() }
        Files.write(f.toPath(), ByteArray(10))
        // The size matches (10 zero bytes) but the hash does not. Passing the file's own hash
        // makes it intact.
        assertFalse(WindowsUpdate.intact(f, m))
        assertTrue(WindowsUpdate.intact(f, m.copy(sha256 = WindowsUpdate.sha256(f))))
    }
}
