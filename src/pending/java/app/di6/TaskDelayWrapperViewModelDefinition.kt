/*
 * Builds EditorInteractionHandler for Koin from the scope's InteractionSource and the Long
 * registered under taskDelayMs. StickersViewModel's definition reads the same name, so changing
 * that one binding changes the delay for both.
 */
package app.di6

import app.editor.InteractionSource
import app.editor.interaction.EditorInteractionHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TaskDelayWrapperViewModelDefinition : (Scope, ParametersHolder) -> EditorInteractionHandler {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorInteractionHandler {
        return EditorInteractionHandler(
            source = scope.get<InteractionSource>(),
            taskDelay = scope.get<Long>(named("taskDelayMs")),
        )
    }
}
