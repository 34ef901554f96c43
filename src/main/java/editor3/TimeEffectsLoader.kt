package editor3

import app.core.ext.buildResourceUri
import com.fenriro.sdk.core.effects.Effect
import kotlinx.coroutines.CoroutineScope

class TimeEffectsLoader(
    private val scope: CoroutineScope,
    private val viewModel: EditorViewModel
) {

    /**
     * Maps each time effect to an Effect of type 2002, with the source object as provider and name and
     * icon resolved.
     */
    fun timeEffects(
    ): List<Effect> {

        return viewModel.editorEffects.time.map { effect ->

            Effect(
                title = viewModel.context.getString(effect.nameRes),
                typeId = 2002,
                provider = effect,
                colorRes = effect.colorRes,
                previewUri = viewModel.context.buildResourceUri(effect.iconRes)
            )
        }

    }

}
