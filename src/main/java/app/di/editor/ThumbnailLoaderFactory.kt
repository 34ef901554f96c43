/*
 * Koin definition that creates a CameraResetDialogShower with the scope's Context binding,
 * resolved by type rather than through androidContext(), and ignores the parameters.
 */
package app.di.editor

import android.content.Context
import app.camera.alert.CameraResetDialogShower
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for CameraResetDialogShower.
 */
internal object ThumbnailLoaderFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return CameraResetDialogShower(
            context = scope.get<Context>()
        )
    }
}
