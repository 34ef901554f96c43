/*
 * Returns the list computed from proto and container through context, or an empty list when the
 * owner lookup on context yields null.
 */
package app.reflect.lazy

import g30.n_2
import app.reflect.lazy.c_2
import app.reflect.lazy.x_2

class LazyAnnotations(
    val context: x_2,
    val proto: n_2,
    val container: c_2
): Function0<List<h20.c_2>> {

    override fun invoke(): List<h20.c_2> {
        val ownerView = context.a(context.a.c)
        val result =  ownerView?.let {
            context.a.a.e.g(it, proto, container)
        }
        return result ?: emptyList()
    }
}
