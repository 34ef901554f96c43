/*
 * Creates CameraPreferences from the Context resolved by type from the scope, and throws if no
 * Context binding is registered.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import android.content.Context
import app.pip.CameraPreferences

object ContextHolderSingle : (Scope, ParametersHolder) -> CameraPreferences {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): CameraPreferences = CameraPreferences(scope.get<Context>())
}
