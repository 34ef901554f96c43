/*
 * Keeps value adapters keyed by a string built from each definition, along with a set of
 * observers. Equality and hashing use only the UUID drawn at construction. Two registries are
 * therefore equal only when they share that id, no matter what they contain.
 */
package app.registry

import androidx.activity.r
import app.auth.RequestId
import app.value.BaseValueAdapter
import app.value.SingleInstanceProvider
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

class ResourceRegistry(
    val enabled: Boolean = false,
) {
    val uuid: String = UUID.randomUUID().toString()
    val registrations: MutableMap<String, BaseValueAdapter<*>> = HashMap()
    val observers: MutableSet<SingleInstanceProvider<*>> = HashSet()
    val pendingTasks: MutableSet<RequestId> = HashSet()
    val queue: ArrayList<Any?> = ArrayList()

    fun register(beanDefinition: BaseValueAdapter<*>) {
        val definition = beanDefinition.definition

        // lookup key under which the definition is stored
        val keyString = r.j(definition.b, definition.c, definition.a_5)
        // A second adapter with the same key replaces the first, because put overwrites the
        // existing entry.
        registrations.put(keyString, beanDefinition)
    }

    fun addObserver(singleInstanceProvider: SingleInstanceProvider<*>) {
        // Adding the same provider twice keeps one entry, because observers is a HashSet.
        observers.add(singleInstanceProvider)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class comparison means an instance of a subclass is never equal to a
        // ResourceRegistry.
        if (other == null || ResourceRegistry::class.java != other.javaClass) return false
        val that = other as ResourceRegistry
        return uuid == that.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
