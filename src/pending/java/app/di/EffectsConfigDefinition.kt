package app.di

import app.camera.AdjustMode
import app.pip.CameraConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectsConfigDefinition : (Scope, ParametersHolder) -> CameraConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CameraConfig {
        // Constant camera config using the FIXED adjust mode. The positional arguments must match
        // CameraConfig order.
        return CameraConfig(250000L, true, true, true, true, true, 1000L, "effects", "luts", -1, true, AdjustMode.FIXED, 16654469)
    }
}
