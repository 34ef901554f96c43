/*
 * Koin definition that answers TimeFormatter requests with a new DateDraftNameProvider and takes
 * nothing from the scope or parameters.
 */
package app.di6

import app.editor2.DateDraftNameProvider
import app.editor2.TimeFormatter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StickerFactoryDefinition : (Scope, ParametersHolder) -> TimeFormatter {
    override fun invoke(scope: Scope, params: ParametersHolder): TimeFormatter {
        return DateDraftNameProvider()
    }
}
