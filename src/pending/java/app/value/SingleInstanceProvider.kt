/*
 * Keeps one shared instance of a bean: getOrCreate builds it once under a lock and returns the
 * stored value after that.
 */
package app.value

import app.definition.BeanDefinition

class SingleInstanceProvider<T>(beanDefinition: BeanDefinition<T>) :
    BaseValueAdapter<T>(beanDefinition) {

    private var instance: T? = null

    /**
     * While no instance is stored, this delegates to the base adapter without keeping the result.
     */
    override fun resolve(context: DependencyHolder): T {
        return if (instance == null) {
            super.resolve(context)
        } else {
            instance ?: error("Single instance created couldn't return value")
        }
    }

    override fun getOrCreate(context: DependencyHolder): T {
        synchronized(this) {
            if (instance == null) {
                instance = resolve(context)
            }
        }
        return instance ?: error("Single instance created couldn't return value")
    }
}
