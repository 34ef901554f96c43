/*
 * Calls fx.b_2.h with the owner, then a with the stored getter, ImageLoader's class and null,
 * returning the result.
 */
package app.objecteditor.viewmodel

import android.content.ComponentCallbacks
import app.background.ImageLoader

class ParameterisedGetter(
    private val owner: ComponentCallbacks,
    paramsProvider: ContextGetter,
) : Function0<Any?> {
    private val paramsProvider: () -> Any? = paramsProvider

    override fun invoke(): Any? {
        return fx.b_2.h(owner).a(paramsProvider, ImageLoader::class, null)
    }
}
