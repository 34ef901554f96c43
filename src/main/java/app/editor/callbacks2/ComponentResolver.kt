/*
 * Supplies an ImageLoader on demand. An instance is passed to a lazy delegate, and on its first
 * read it looks the loader up in the Koin scope of the given component, using the given
 * parameters.
 */
package app.editor.callbacks2

import android.content.ComponentCallbacks
import app.background.ImageLoader
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition

/**
 * Resolves the [ImageLoader] from the Koin scope of [component].
 */
internal class ComponentResolver(
    private val component: ComponentCallbacks,
    private val parameters: ParametersDefinition,
) : () -> ImageLoader {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ImageLoader {
        val scope = component.getKoinScope()
        return scope.get(ImageLoader::class, null, parameters)
    }
}
