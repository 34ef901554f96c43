/*
 * Koin definition function that returns a fresh SegmentIndex on every invocation, ignoring both
 * the scope and the parameters.
 */
package app.di3

import app.video.util.SegmentIndex
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExternalFactoryProvider : Function2<Scope, ParametersHolder, SegmentIndex> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = SegmentIndex()
}
