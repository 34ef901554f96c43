/*
 * Builds a GlideImageLoader bound to the Fragment, View or Context passed as the first parameter,
 * with a cache resolved from the scope.
 */
package app.di6

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import app.background.ImageLoader
import app.editor.GlideImageLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The runtime type of the first destructured parameter picks the constructor, and any other type
 * throws IllegalArgumentException.
 */
internal val GlideImageLoaderDefinition: Scope.(ParametersHolder) -> ImageLoader = { (parent: Any) ->
    when (parent) {
        is Fragment -> GlideImageLoader(
            fragment = parent,
            cache = get()
        )

        is View -> GlideImageLoader(
            view = parent,
            cache = get()
        )

        is Context -> GlideImageLoader(
            context = parent,
            cache = get()
        )

        else -> throw IllegalArgumentException("Illegal source for GlideImageLoader")
    }
}
