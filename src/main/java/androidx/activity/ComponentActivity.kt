/*
 * Hosts Compose screens the way an Android activity would. Being both LifecycleOwner and
 * ViewModelStoreOwner lets lifecycle-aware collection and viewModel() lookups bind to it, and the
 * dispatch methods feed onUserInteraction. The lifecycle moves only when the shell calls a perform
 * step.
 */
package androidx.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * An activity driven by the desktop shell: the shell calls the `perform` steps in Android's order
 * and shows [desktopContent], which `setContent` stores. The lifecycle moves one state per step,
 * and the view models are cleared when the activity is destroyed.
 */
open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner {
    /**
     * Starts in INITIALIZED, and each perform step below moves it on through handleLifecycleEvent.
     */
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = registry

    override val viewModelStore: ViewModelStore = ViewModelStore()

    /** The Compose body given to `setContent`; null until [onCreate] sets it. */
    var desktopContent: (@Composable () -> Unit)? = null

    /** The desktop never restores an activity, so [savedInstanceState] is always null. */
    protected open fun onCreate(savedInstanceState: Bundle?) {}

    fun performCreate() {
        // onCreate runs before ON_CREATE is dispatched, so content set in onCreate is already in
        // place when observers see CREATED.
        onCreate(null)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun performStart() = registry.handleLifecycleEvent(Lifecycle.Event.ON_START)

    fun performResume() = registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

    fun performPause() = registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    fun performStop() = registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

    fun performDestroy() {
        // The view models are cleared only after ON_DESTROY has gone out, so code reacting to that
        // event can still reach them.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        viewModelStore.clear()
    }

    /** Called on every key event and on each touch that goes down, as on Android. */
    open fun onUserInteraction() {}

    /** Reports the interaction; no view handles the key, so it is not consumed. */
    open fun dispatchKeyEvent(event: KeyEvent): Boolean {
        onUserInteraction()
        return false
    }

    open fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // ACTION_MOVE and other actions do not count, so a drag reports interaction once, at its
        // start.
        if (ev.action == MotionEvent.ACTION_DOWN) onUserInteraction()
        return false
    }
}
