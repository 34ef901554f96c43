package app.di.editor

import app.pip.CameraConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Default factory for CameraConfig with all default values.
 */
internal object DefaultMusicTrackFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Every field keeps its default value; this is the CameraConfig other definitions read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return CameraConfig()
    }
}
