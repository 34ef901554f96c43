/*
 * Koin definition that exposes a Long: the slideshow source video duration in milliseconds, read
 * from the scope's EditorConfig each time it is resolved.
 */
package app.di6

import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectStateDefinition : (Scope, ParametersHolder) -> Long {

    override fun invoke(scope: Scope, params: ParametersHolder): Long {
        return scope.get<EditorConfig>().slideShowSourceVideoDurationMs
    }
}
