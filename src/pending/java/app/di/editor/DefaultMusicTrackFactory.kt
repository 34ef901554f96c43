package app.di.editor

import app.pip.CameraConfig
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Default factory for CameraConfig with all default values.
 */
internal object DefaultMusicTrackFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Every field keeps its default value; this is the CameraConfig other definitions read.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return CameraConfig()
    }
}
