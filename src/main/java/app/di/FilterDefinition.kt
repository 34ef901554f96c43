/*
 * Koin definition that returns a new XYScannerProvider on each call, built with no dependencies
 * taken from the scope.
 */
package app.di

import scanner.XYScannerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterDefinition : (Scope, ParametersHolder) -> XYScannerProvider {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): XYScannerProvider {
        return XYScannerProvider()
    }
}
