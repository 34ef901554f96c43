/*
 * Builds an EffectsManager for Koin from the Android context registered with the Koin application
 * and seven services resolved from the calling scope. The parameters holder is not read.
 */
package app.di6

import aspect.AspectsSource
import app.background.MediaDurationReader
import app.editor.EditorAREffectHandler
import app.editor.StickerRepository
import app.editor2.EditorEffects
import app.network.MediaFileStore
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DomainServiceDefinition : (Scope, ParametersHolder) -> EffectsManager {
    override fun invoke(scope: Scope, params: ParametersHolder): EffectsManager {
        // The arguments are positional, so their order must match the EffectsManager constructor.
        // Each get runs in the order written, and Koin throws at the first type that has no
        // definition, so nothing is built.
        return EffectsManager(
            scope.androidContext(),
            scope.get<EditorEffects>(),
            scope.get<EditorAREffectHandler>(),
            scope.get<AspectsSource>(),
            scope.get<MediaDurationReader>(),
            scope.get<StickerRepository>(),
            scope.get<EditorSession>(),
            scope.get<MediaFileStore>(),
        )
    }
}
