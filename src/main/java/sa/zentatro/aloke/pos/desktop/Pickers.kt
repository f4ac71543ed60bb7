/*
 * Wraps AWT FileDialog for opening and saving. Both public calls go through pick, which shows a
 * modal dialog with an optional suggested name and an optional name filter, then builds a file Uri
 * from the chosen folder and name.
 */
package sa.zentatro.aloke.pos.desktop

import android.net.Uri
import java.awt.FileDialog
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.io.File
import java.net.URLConnection

/**
 * The system's open and save dialogs, answering with a `file:` [Uri], or null when the user
 * cancels or the machine has no display.
 */
object Pickers {
    /**
     * Offers the files whose type, guessed from the name, matches one of [mimeTypes]
     * (`image/ *` style wildcards allowed). Some systems (Windows) show every file whatever the
     * filter.
     */
    fun open(mimeTypes: List<String>): Uri? = pick(FileDialog.LOAD, null) { name ->
        val type = URLConnection.guessContentTypeFromName(name) ?: return@pick false
        mimeTypes.any { it == "*/*" || it == type || (it.endsWith("/*") && type.startsWith(it.dropLast(1))) }
    }

    /** Suggests [suggestedName]; the [mimeType] is the caller's, not asked of the user. */
    fun save(suggestedName: String, mimeType: String): Uri? = pick(FileDialog.SAVE, suggestedName, null)

    private fun pick(mode: Int, name: String?, accept: ((String) -> Boolean)?): Uri? {
        // With no display the dialog cannot open, so the caller gets null, the same as for a
        // cancel.
        if (GraphicsEnvironment.isHeadless()) return null
        val dialog = FileDialog(null as Frame?, "", mode)
        name?.let { dialog.file = it }
        accept?.let { f -> dialog.setFilenameFilter { _, n -> f(n) } }
        dialog.isVisible = true
        // FileDialog leaves file null when the user cancels.
        val file = dialog.file ?: return null
        return Uri.fromFile(File(dialog.directory, file))
    }
}
