package app.di5

import parameter.ParametersHolder
import scope.KoinScope

/**
 * Default for the "prioritizedMasks" set. It holds no entries.
 */
internal object EmptySetProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any = emptySet<String>()

}
