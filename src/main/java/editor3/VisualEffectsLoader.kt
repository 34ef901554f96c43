/*
 * Builds the visual effect list: each visual effect becomes an Effect of type 2001. Each one gets
 * a localized title, its color, a resource URI for its icon and the source effect itself as
 * provider.
 */
package editor3

import app.core.ext.buildResourceUri
import com.fenriro.sdk.core.effects.Effect
import kotlinx.coroutines.CoroutineScope

class VisualEffectsLoader(
    private val scope: CoroutineScope,
    private val viewModel: EditorViewModel
) {

    fun visualEffects(
    ): List<Effect> {

        return viewModel.editorEffects.visual.map { effect ->

            Effect(
                title = viewModel.context.getString(effect.nameRes),
                typeId = 2001,
                provider = effect,
                colorRes = effect.colorRes,
                previewUri = viewModel.context.buildResourceUri(effect.iconRes)
            )
        }

    }

}
