/*
 * Keeps two tills off one data folder with an OS file lock. claim is synchronized and returns true
 * again once the lock is held.
 */
package sa.zentatro.aloke.pos.desktop

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

/**
 * One till per data folder: the first process takes an OS lock on `instance.lock` there and holds
 * it until it exits (the OS drops it even after a crash).
 */
object SingleInstance {
    @Volatile private var lock: FileLock? = null

    /** True when this process holds the lock (again true on a second call); false when another does. */
    @Synchronized
    fun claim(): Boolean {
        if (lock != null) return true
        val channel = RandomAccessFile(File(Env.home().apply { mkdirs() }, "instance.lock"), "rw").channel
        lock = try {
            // tryLock gives null when another process holds the lock, and throws when this JVM
            // already does. Both count as not claimed.
            channel.tryLock()
        } catch (_: OverlappingFileLockException) {
            null
        }
        // On failure the channel is closed so the file handle does not stay open.
        if (lock == null) channel.close()
        return lock != null
    }
}
