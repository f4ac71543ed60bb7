/*
 * Holds one owner's lifecycle state in a StateFlow and walks observers through each step between
 * states. moveTo moves one state at a time; setCurrentState and handleLifecycleEvent both route
 * through it. It publishes each new state before notifying observers, and a map records the last
 * state each observer was brought to. addObserver replays the missed upward events to a newcomer,
 * and deliver turns an event into the call that fits the observer's type.
 */
package androidx.lifecycle

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LifecycleRegistry(
    private val owner: LifecycleOwner
) : Lifecycle() {
    private val observers = mutableMapOf<LifecycleObserver, State>()
    private val state = MutableStateFlow(State.INITIALIZED)

    override val currentState: State get() = state.value
    fun setCurrentState(value: State) { moveTo(value) }
    override val currentStateFlow: StateFlow<State> get() = state

    /**
     * Event observers get the raw event and DefaultLifecycleObserver gets the matching callback;
     * other events and other observer types get nothing.
     */
    private fun deliver(observer: LifecycleObserver, event: Event) {
        when (observer) {
            is LifecycleEventObserver -> observer.onStateChanged(owner, event)
            is DefaultLifecycleObserver -> when (event) {
                Event.ON_CREATE -> observer.onCreate(owner)
                Event.ON_START -> observer.onStart(owner)
                Event.ON_RESUME -> observer.onResume(owner)
                Event.ON_PAUSE -> observer.onPause(owner)
                Event.ON_STOP -> observer.onStop(owner)
                Event.ON_DESTROY -> observer.onDestroy(owner)
                else -> {}
            }
        }
    }

    override fun addObserver(observer: LifecycleObserver) {
        if (observer in observers) return
        // If the registry is already DESTROYED, the observer is added as DESTROYED, so no events
        // are replayed to it.
        var at = if (currentState == State.DESTROYED) State.DESTROYED else State.INITIALIZED
        observers[observer] = at
        // Steps the observer up one state per event until it catches up, and stops early if a
        // callback removed it.
        while (at < currentState && observer in observers) {
            val up = Event.upTo(State.entries[at.ordinal + 1]) ?: break
            at = up.targetState
            observers[observer] = at
            deliver(observer, up)
        }
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Event) { moveTo(event.targetState) }

    fun moveTo(target: State) {
        while (currentState != target) {
            val event = if (currentState < target) Event.upTo(State.entries[currentState.ordinal + 1])
            else Event.downFrom(currentState)
            // If there is no event for this step, the target can't be reached, so the loop ends
            // instead of spinning.
            if (event == null) break
            val before = currentState.compareTo(target) < 0
            val after = if (before) event.targetState
                        else if (event == Event.ON_DESTROY) State.DESTROYED
                        else event.targetState
            state.value = after
            // Iterate over a snapshot so observers may add or remove observers while being notified.
            for (o in observers.keys.toList()) if (o in observers) {
                observers[o] = currentState
                deliver(o, event)
            }
        }
    }

    companion object {
        /**
         * Compose's own window owner asks for its registry this way; this registry never checks
         * threads, so it is the plain constructor.
         */
        fun createUnsafe(owner: LifecycleOwner): LifecycleRegistry = LifecycleRegistry(owner)
    }
}
