package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelProvider(
    private val store: ViewModelStore,
    private val factory: Factory,
) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("Factory.create(Class) is not implemented")

        /** The form Compose's own saved-state code implements and calls; it hands on to the class form. */
        fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = create(modelClass.java)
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
        val vm = factory.create(modelClass.kotlin, CreationExtras.Empty)
        store.put(key, vm)
        return vm
    }

    /** The Kotlin-class forms that Compose's own saved-state code calls. */
    operator fun <T : ViewModel> get(modelClass: KClass<T>): T = get(modelClass.java)

    operator fun <T : ViewModel> get(key: String, modelClass: KClass<T>): T = get(key, modelClass.java)

    companion object {
        /** How Compose's own saved-state code makes a provider; no extras are kept. */
        fun create(
            owner: ViewModelStoreOwner,
            factory: Factory = NewInstanceFactory(),
            extras: CreationExtras = CreationExtras.Empty,
        ): ViewModelProvider = ViewModelProvider(owner.viewModelStore, factory)
    }
}
