/*
 * Holds toast texts until a display sink is set, then forwards them. One lock on the waiting list
 * covers both the sink swap and the queueing, so no text is lost between a show and a sink change.
 * Delivery itself runs outside the lock.
 */
package sa.zentatro.aloke.pos.desktop

/**
 * The desktop toast: messages go to [sink], which the till window's toast host installs. Messages
 * shown before a host exists wait, and are handed over in order once one is installed.
 */
object Toasts {
    private val waiting = ArrayList<String>()

    var sink: ((String) -> Unit)? = null
        set(value) {
            val queued = synchronized(waiting) {
                field = value
                if (value == null) emptyList() else waiting.toList().also { waiting.clear() }
            }
            // Setting null keeps nothing queued; later texts wait for the next sink.
            queued.forEach { value?.invoke(it) }
        }

    @JvmStatic
    fun show(text: String) {
        // The sink is read under the lock and called after it, so a sink that calls show again
        // does not block.
        val to = synchronized(waiting) { sink.also { if (it == null) waiting.add(text) } }
        to?.invoke(text)
    }
}
