package sa.zentatro.aloke.pos.desktop

import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import java.time.LocalDateTime

/**
 * Перенаправляет stdout/stderr и необработанные исключения в `aloke-pos.log`
 * в каталоге логов (при размере больше ~4 МБ — один ротейт в `aloke-pos.1.log`).
 * В начале сессии пишется заголовок с версией и ОС.
 */
object Logs {

    /**
     * Rotation threshold in bytes: 4 * 1024 * 1024 = 4194304.
     */
    private const val MAX = 4L * 1024 * 1024

    fun start() {
        // с aloke.console=1 вывод остаётся в обычной консоли.
        if (System.getProperty("aloke.console") == "1") return
        val dir = Env.dir("logs")
        val file = File(dir, "aloke-pos.log")
        // Only one old generation is kept: the previous aloke-pos.1.log is deleted before the
        // rename, so older output is lost.
        if (file.length() > MAX) File(dir, "aloke-pos.1.log").let {
            it.delete(); file.renameTo(it)
        }
        // Append mode keeps earlier sessions; autoflush pushes each println to disk so output
        // survives a crash.
        val out = PrintStream(FileOutputStream(file, true), true, Charsets.UTF_8)
        out.println("---- ${LocalDateTime.now()} Aloke POS 2.00 (107) " +
            "on ${System.getProperty("os.name")} ${System.getProperty("os.version")}")
        System.setOut(out)
        System.setErr(out)
        // Every thread without its own handler logs its stack trace to the same file.
        Thread.setDefaultUncaughtExceptionHandler { th, e ->
            out.println("${LocalDateTime.now()} uncaught on ${th.name}:")
            e.printStackTrace(out)
        }
    }
}
