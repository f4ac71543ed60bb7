package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Desktop stand-in for `androidx.lifecycle.viewmodel.compose.viewModel`.
 *
 * Resolves a ViewModel scoped to [viewModelStoreOwner] (defaults to the composition-local
 * owner), creating it with [factory] when none exists.
 * Backed by [ViewModelProvider] so the ViewModel survives composition recreation.
 */
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner = LocalViewModelStoreOwner.current,
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
): VM {
    // Keyed lookups and unkeyed lookups share this store; the same key with a different type would
    // collide.
    val store = viewModelStoreOwner.viewModelStore
    // Without a factory, the ViewModel class needs a public no-arg constructor.
    val f = factory ?: ViewModelProvider.NewInstanceFactory()
    val provider = ViewModelProvider(store, f)
    // The unkeyed path keys by class, so two calls for the same type share one instance.
    return if (key != null) provider.get(key, VM::class.java) else provider.get(VM::class.java)
}
