/*
 * Loads the 32-byte key from a fixed file name under noBackupFilesDir and creates it only once. A
 * random key is written to a temporary file in the same folder and moved into place, and every
 * build then reads back whichever file won.
 */
package androidx.security.crypto

import android.content.Context
import java.io.File
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import java.security.SecureRandom
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The key that seals encrypted preferences. A PC has no Android Keystore, so the 256-bit key is a
 * file in the context's no-backup folder, readable only by its owner where the file system has
 * POSIX permissions (a Windows profile folder is private to its user already).
 */
class MasterKey private constructor(internal val key: SecretKey) {

    enum class KeyScheme { AES256_GCM }

    class Builder(private val context: Context) {
        /** AES-256 is the only scheme, so the choice changes nothing. */
        fun setKeyScheme(keyScheme: KeyScheme): Builder = this

        /**
         * Reads the key, or makes it on first use. Two processes making it at once both end up with
         * the one that reached the disk first.
         */
        fun build(): MasterKey = synchronized(MasterKey::class.java) {
            val file = File(context.noBackupFilesDir, FILE)
            // The file is read back rather than using the key just made, since another process's
            // key may have won the move.
            if (!file.isFile) create(file)
            val bytes = file.readBytes()
            // A file of any other length throws IllegalStateException, and it is never replaced.
            check(bytes.size == 32) { "master key file is damaged: $file" }
            MasterKey(SecretKeySpec(bytes, "AES"))
        }

        private fun create(file: File) {
            file.parentFile.mkdirs()
            // Creating the temporary file beside the target keeps the move within one folder.
            val tmp = File.createTempFile("key", ".tmp", file.parentFile)
            try {
                runCatching {
                    // runCatching skips file systems without POSIX permissions, where this call
                    // throws.
                    Files.setPosixFilePermissions(tmp.toPath(), PosixFilePermissions.fromString("rw-------"))
                }
                tmp.writeBytes(ByteArray(32).also { SecureRandom().nextBytes(it) })
                // No replace: a key already there is never swapped for another.
                Files.move(tmp.toPath(), file.toPath())
            } catch (_: FileAlreadyExistsException) {
            } finally {
                // After a successful move the temporary path no longer exists, so this delete only
                // removes a file left by a failed write or a lost race.
                tmp.delete()
            }
        }
    }

    private companion object {
        const val FILE = "_androidx_security_master_key_"
    }
}
