/*
 * Holds a service container together with a concurrent map of instances and a map from int keys to
 * single-instance providers.
 */
package koin

import app.model.paint.ServiceContainer
import app.value.SingleInstanceProvider
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class InstanceRegistry(val _koin: ServiceContainer) {

    val instances = ConcurrentHashMap<Any, Any>()

    val definitions = HashMap<Int, SingleInstanceProvider<*>>()
}
