package app.lazy

import animation.y_2

/**
 * Nothing is cached here; every invoke calls y_2.h again.
 */
class ReflectiveLazy(val type: Class<*>, val qualifier: t90.a_2?, val factory: Function0<s90.a_2>) : Function0<Any> {
    override fun invoke(): Any {
        return y_2.h(type, qualifier, factory)
    }
}
