/*
 * Answers the ErrorClassifier binding with a new ExportErrorClassifier, using neither the scope
 * nor the passed parameters.
 */
package app.di2

import app.export.ErrorClassifier
import app.export.ExportErrorClassifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ErrorClassifierDefinition : Function2<Scope, ParametersHolder, ErrorClassifier> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ErrorClassifier {
        return ExportErrorClassifier()
    }

}
