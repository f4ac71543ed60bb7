/*
 * Drives a ComponentActivity by hand through the perform calls, recording every lifecycle event
 * and the state seen inside onCreate. It then checks that destroy clears view models and that
 * dispatched input still reaches onUserInteraction.
 */
package androidx.activity

import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext

class ComponentActivityTest {
    class Cleared : ViewModel() {
        var cleared = false
        override fun onCleared() {
            cleared = true
        }
    }

    class Till : ComponentActivity() {
        val seen = mutableListOf<String>()
        var touches = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            // The expected list shows onCreate runs while the state is still INITIALIZED, before
            // ON_CREATE reaches observers.
            seen += "onCreate in ${lifecycle.currentState}"
            // Setting content is what gives desktopContent a value, which is checked after resume.
            setContent { }
        }

        override fun onUserInteraction() {
            touches++
        }
    }

    @Test
    fun `the shell walks the activity through its states, and destroying it clears its view models`() {
        val app = Application().apply { attach(DesktopContext(this, Configuration())) }
        val till = Till().apply { attach(DesktopContext(app, Configuration())) }
        assertTrue(till.application === app)
        till.lifecycle.addObserver(LifecycleEventObserver { _, e -> till.seen += e.name })
        // Obtained before performCreate, so the store exists from construction on.
        val vm = ViewModelProvider(till.viewModelStore, ViewModelProvider.NewInstanceFactory()).get(Cleared::class.java)

        till.performCreate(); till.performStart(); till.performResume()
        assertNotNull(till.desktopContent)
        assertEquals(Lifecycle.State.RESUMED, till.lifecycle.currentState)
        till.performPause(); till.performStop(); till.performDestroy()

        assertEquals(
            listOf("onCreate in INITIALIZED", "ON_CREATE", "ON_START", "ON_RESUME", "ON_PAUSE", "ON_STOP", "ON_DESTROY"),
            till.seen,
        )
        assertEquals(Lifecycle.State.DESTROYED, till.lifecycle.currentState)
        assertTrue(vm.cleared)

        till.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 0))
        till.dispatchTouchEvent(MotionEvent(MotionEvent.ACTION_DOWN))
        till.dispatchTouchEvent(MotionEvent(MotionEvent.ACTION_MOVE))
        // One key down plus one touch down makes 2. The ACTION_MOVE adds nothing, and input still
        // dispatches after destroy.
        assertEquals(2, till.touches)
    }
}
