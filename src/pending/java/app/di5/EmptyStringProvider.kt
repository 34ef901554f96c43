package app.di5

import parameter.ParametersHolder
import scope.KoinScope

/**
 * Default value bound to the "arEffectsCloudUrl" String in EffectsModule.
 */
internal object EmptyStringProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any = ""

}
