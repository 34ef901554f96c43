package app.lazy

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.java.KoinJavaComponent

/**
 * Nothing is cached here; every invoke calls KoinJavaComponent.get again.
 */
class ReflectiveLazy(val type: Class<*>, val qualifier: Qualifier?, val factory: Function0<ParametersHolder>) : Function0<Any> {
    override fun invoke(): Any {
        return KoinJavaComponent.get(type, qualifier, factory)
    }
}
