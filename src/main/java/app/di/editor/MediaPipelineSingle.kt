/*
 * Pairs the scope's CameraConfig and CameraPreferences into an ItemPair, config first; if either
 * cannot be resolved, the lookup throws.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.pip.CameraConfig
import app.pip.CameraPreferences
import app.pip.ItemPair

object MediaPipelineSingle : (Scope, ParametersHolder) -> ItemPair {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ItemPair = ItemPair(
        scope.get<CameraConfig>(),
        scope.get<CameraPreferences>()
    )
}
