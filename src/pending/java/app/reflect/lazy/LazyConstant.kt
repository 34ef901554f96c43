/*
 * Computes the value from proto and property.returnType through context, and a null owner lookup
 * throws NullPointerException from !!.
 */
package app.reflect.lazy

import k30.g_2
import app.reflect.lazy.x_2

class LazyConstant(
    val context: x_2,
    val proto: a30.m_2,
    val property: u30.m_2
): Function0<g_2> {

    override fun invoke(): g_2 {
        val ownerView = context.a(context.a.c)
        val result =  context.a.a.e.i(ownerView!!, proto, property.returnType)
        return result as g_2
    }
}
