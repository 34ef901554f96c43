/*
 * Builds a MediaSourceResolver from the scope's Context and two FileValidatorFactory bindings that
 * are told apart only by name, video first and image second.
 */
package app.di.editor

import org.koin.core.qualifier.named

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import android.content.Context
import app.effects.ui.FileValidatorFactory
import app.effects.ui.MediaSourceResolver

object MediaValidatorSingle : (Scope, ParametersHolder) -> MediaSourceResolver {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): MediaSourceResolver {
        val applicationContext = scope.get<Context>()
        // Argument order matters here: both validators share one type, so swapping the named
        // lookups would still compile but would give each slot the other media validator.
        return MediaSourceResolver(
            applicationContext,
            scope.get<FileValidatorFactory>(named("videoDataValidator")),
            scope.get<FileValidatorFactory>(named("imageDataValidator")),
        )
    }
}
