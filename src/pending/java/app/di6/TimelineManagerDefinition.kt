/*
 * Koin definition that builds a TimelineManager from the resolved b_2 instance and EditorConfig,
 * ignoring its parameters.
 */
package app.di6

import app.captions2.TimelineManager
import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val TimelineManagerDefinition = { scope: Scope, _: ParametersHolder ->
    // Create the singleton instance
    TimelineManager(
        effectsManager = scope.get<com.fenriro.sdk.veui.domain.b_2>(),
        editorConfig = scope.get<EditorConfig>(),
    )
}
