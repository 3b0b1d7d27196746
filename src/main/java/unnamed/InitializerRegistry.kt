/*
 * Collects one initializer per registered KClass, paired with its Java class, and build() passes
 * them all, in registration order, to one InitializerViewModelFactory.
 */
package unnamed

import kotlin.reflect.KClass

class InitializerRegistry {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun <T : ViewModelBase> register(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory =
        InitializerViewModelFactory(*initializers.toTypedArray())
}
