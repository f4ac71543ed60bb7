/*
 * Base contract that maps an input straight to its result through the synchronous desktop method.
 */
package androidx.activity.result.contract

abstract class ActivityResultContract<I, O> {
    abstract fun desktop(input: I): O
}
