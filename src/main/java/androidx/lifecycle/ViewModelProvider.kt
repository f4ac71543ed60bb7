package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelProvider(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val extras: CreationExtras = CreationExtras.Empty,
) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("Factory.create(Class) is not implemented")

        /**
         * The form the lifecycle libraries call and implement; by default it builds through
         * [create] by class, which the app's factories implement.
         */
        fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
            create(modelClass.java)
    }

    open class NewInstanceFactory : Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getDeclaredConstructor().newInstance()
    }

    fun <T : ViewModel> get(modelClass: Class<T>): T =
        get("androidx.lifecycle.ViewModelProvider.DefaultKey:${modelClass.name}", modelClass)

    /**
     * An entry of another type under the same key is replaced; put then clears the old view model.
     */
    fun <T : ViewModel> get(key: String, modelClass: Class<T>): T {
        val existing = store.get(key)
        if (modelClass.isInstance(existing)) return existing as T
        val vm = factory.create(modelClass.kotlin, extras)
        store.put(key, vm)
        return vm
    }

    fun <T : ViewModel> get(key: String, modelClass: KClass<T>): T = get(key, modelClass.java)

    companion object {
        /** The libraries' way in (saved-state handles of Compose's scene); [extras] reach the factory. */
        fun create(
            owner: ViewModelStoreOwner,
            factory: Factory,
            extras: CreationExtras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty,
        ): ViewModelProvider = ViewModelProvider(owner.viewModelStore, factory, extras)
    }
}
