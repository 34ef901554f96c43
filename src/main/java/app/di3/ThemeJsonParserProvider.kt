/*
 * Koin definition function that returns a new ThemeJsonParser on each call, using neither the
 * scope nor the parameters.
 */
package app.di3

import app.autocut.ThemeJsonParser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ThemeJsonParserProvider : Function2<Scope, ParametersHolder, ThemeJsonParser> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ThemeJsonParser {
        return ThemeJsonParser()
    }
}
