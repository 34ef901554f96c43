/*
 * Koin definition that assembles a TextOnVideoEditor from the application context and nine scope
 * lookups, then returns it. EffectCollection is looked up twice, once for overlaysSerializer and
 * once for effectCollection; the two arguments are one object only if EffectCollection is
 * registered as shared. The context comes from androidApplication(), so the editor receives the
 * application's context rather than any shorter-lived one.
 */
package app.di6

import app.captions2.PlayerStateHelper
import app.captions2.TextOnVideoEditor
import app.captions2.TimelineManager
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.editor.EditorConfig
import app.text.render.TextRenderer
import text.TextStyleCatalog
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val EditorSessionDefinition = { scope: Scope, _: ParametersHolder ->

    // region TextOnVideoEditor
    val editor = TextOnVideoEditor(
        context = scope.androidApplication().applicationContext,
        overlaysSerializer = scope.get<EffectCollection>(),
        effectsProvider = scope.get<EffectsProvider>(),
        timelineManager = scope.get<TimelineManager>(),
        editorConfig = scope.get<EditorConfig>(),
        effectCollection = scope.get<EffectCollection>(),
        textStyleCatalog = scope.get<TextStyleCatalog>(),
        textRenderer = scope.get<TextRenderer>(),
        playerStateHelper = scope.get<PlayerStateHelper>(),
        effectsManager = scope.get<com.fenriro.sdk.veui.domain.b_2>(),
    )
    // endregion
    editor
}
