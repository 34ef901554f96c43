package app.di6

import app.editor2.DateDraftNameProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StickerFactoryDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Yields a DateDraftNameProvider. No dependencies or parameters are involved.
        return DateDraftNameProvider()
    }
}
