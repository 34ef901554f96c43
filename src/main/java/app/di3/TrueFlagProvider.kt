/*
 * Koin definition function that builds a MediaDurationReader with its constructor flag set to
 * true; FalseFlagProvider is the counterpart.
 */
package app.di3

import app.media5.MediaDurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrueFlagProvider :
        Function2<Scope, ParametersHolder, MediaDurationReader> {

    override fun invoke(scope: Scope, parameters: ParametersHolder) = MediaDurationReader(true)
}
