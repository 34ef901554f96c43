/*
 * Koin definition that supplies a new RoundedTenthsFormat under the TimeFormatter type, built with
 * no arguments and ignoring the scope and parameters.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.timeformat.RoundedTenthsFormat
import app.effects.ui.TimeFormatter

/**
 * Factory for RoundedTenthsFormat.
 */
internal object FeatureFactory : (Scope, ParametersHolder) -> TimeFormatter {
    override fun invoke(scope: Scope, params: ParametersHolder): TimeFormatter {
        return RoundedTenthsFormat()
    }
}
