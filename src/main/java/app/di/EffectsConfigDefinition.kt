/*
 * Koin definition that builds a CameraConfig from fixed literals on each call, reading neither the
 * scope nor the parameters.
 */
package app.di

import app.camera.AdjustMode
import app.pip.CameraConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectsConfigDefinition : (Scope, ParametersHolder) -> CameraConfig {

    /**
     * The duration parameters are named in milliseconds, so the recorded total is given as 250000
     * ms (250 s) and the minimum chunk as 1000 ms (1 s).
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CameraConfig {
        // Constant camera config using the FIXED adjust mode. Arguments left out keep CameraConfig's
        // defaults.
        return CameraConfig(
            maxRecordedTotalVideoDurationMs = 250000L, supportsFlashlight = true, supportsMuteMic = true,
            supportsMultiRecords = true, takePhotoOnTap = true, supportsExternalMusic = true,
            minRecordedChunkVideoDurationMs = 1000L, fenriroMasksAssetsPath = "effects",
            fenriroColorEffectsAssetsPath = "luts", textOnMaskColorCountOnPage = -1,
            switchFacingOnDoubleTap = true, cameraFpsMode = AdjustMode.FIXED
        )
    }
}
