/*
 * Base launcher: subclasses implement launch, and unregister defaults to doing nothing.
 */
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I, options: Any? = null)
    open fun unregister() {}
}
