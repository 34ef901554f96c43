/*
 * Supplies the fixed value 500 for the Long bound under the "exportPreviewOffsetMs" qualifier.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExportPreviewOffsetDefinition : Function2<Scope, ParametersHolder, Long> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Long {
        return 500L
    }

}
