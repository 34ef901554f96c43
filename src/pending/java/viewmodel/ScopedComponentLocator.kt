package viewmodel

import androidx.lifecycle.b1_2
import androidx.lifecycle.c1_2
import extras.CreationExtras
import extras.MutableCreationExtras
import kotlin.reflect.KClass
import parameters.ParametersHolder

/**
 * Extension of [ParametersHolder] that will provide [b1_2] if requested instead of looking it up in the parameters.
 * This is useful in combination with [c1_2] that is used to provide [b1_2].
 *
 * @param creationExtras To be used to create [b1_2].
 */
class ScopedComponentLocator(parametersHolderProducer: (() -> ParametersHolder?)?, creationExtras: MutableCreationExtras) : ParametersHolder(parametersHolderProducer?.invoke()?.values?.toMutableList() ?: mutableListOf(), 2) {

    /**
     * Built from the producer's values copied into a new mutable list. The list is empty when the
     * producer or its result is null.
     */
    val creationExtras: CreationExtras = creationExtras

    /**
     * Returns [b1_2] if [clazz] is [b1_2].
     * Otherwise the default behavior of [ParametersHolder.resolve] will be used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> resolve(index: Int, clazz: KClass<*>): T {
        // Requests for b1_2 ignore index and the stored values. They are always answered from
        // creationExtras through c1_2.a.
        return if (clazz == b1_2::class) {
            c1_2.a(creationExtras) as T
        } else {
            super.resolve(index, clazz)
        }
    }

    /**
     * Returns [b1_2] if [clazz] is [b1_2].
     * Otherwise the default behavior of [ParametersHolder.find] will be used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> find(clazz: KClass<*>): T? {
        return if (clazz == b1_2::class) {
            c1_2.a(creationExtras) as T
        } else {
            super.find(clazz)
        }
    }
}
