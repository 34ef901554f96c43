package app.di.editor

import android.content.Context
import app.camera.alert.CameraResetDialogShower
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for CameraResetDialogShower.
 */
internal object ThumbnailLoaderFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * The dialog shower is built with the unqualified Context from this scope.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return CameraResetDialogShower(
            context = scope.get(null, Context::class, null)
        )
    }
}
