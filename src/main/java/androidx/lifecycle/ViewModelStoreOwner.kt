package androidx.lifecycle

/**
 * Owns the [ViewModelStore] that view models of its scope are kept in.
 */
interface ViewModelStoreOwner {
    val viewModelStore: ViewModelStore
}
