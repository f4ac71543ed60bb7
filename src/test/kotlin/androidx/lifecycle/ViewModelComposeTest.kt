/*
 * Checks that the compose viewModel() call resolves its model through the owner provided by
 * LocalViewModelStoreOwner, asking the given factory only once.
 */
package androidx.lifecycle

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class ViewModelComposeTest {
    class Counter(val start: Int) : ViewModel()

    @Test
    fun `a screen gets its view model from the activity's store, made once by the factory it names`() = runComposeUiTest {
        /**
         * Never attached or started; it serves only as a store owner.
         */
        val activity = ComponentActivity()
        var made = 0
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = Counter(7 + made++) as T
        }
        lateinit var shown: Counter
        setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides activity) {
                shown = viewModel(factory = factory)
                Text("from ${shown.start}")
            }
        }
        onNodeWithText("from 7").assertExists()
        /**
         * A plain ViewModelProvider on the same store and factory returns the cached instance
         * instead of creating another, which the count of 1 confirms.
         */
        assertSame(shown, ViewModelProvider(activity.viewModelStore, factory).get(Counter::class.java))
        assertEquals(1, made)
    }
}
