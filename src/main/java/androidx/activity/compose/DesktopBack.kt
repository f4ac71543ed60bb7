package androidx.activity.compose

/**
 * The desktop back registry. [BackHandler] registers an [Entry] in a LIFO (stack-like) list;
 * [dispatch] runs the topmost enabled entry.
 */
public object DesktopBack {
    /** LIFO registry list of back handler entries. Topmost wins. */
    internal val entries = mutableListOf<Entry>()

    class Entry(
        var enabled: Boolean,
        val onBack: () -> Unit,
    )

    /**
     * Dispatches back to the topmost enabled handler.
     * @return true if an enabled handler consumed the back
     */
    fun dispatch(): Boolean {
        // Searches from the end, so a later-registered disabled entry is skipped in favour of an
        // earlier enabled one; an empty list returns false.
        val top = entries.lastOrNull { it.enabled } ?: return false
        top.onBack()
        return true
    }
}
