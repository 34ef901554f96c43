package editor3

import app.core.ext.buildResourceUri
import com.fenriro.sdk.core.effects.Effect
import kotlinx.coroutines.CoroutineScope

class TimeEffectsLoader(
    private val scope: CoroutineScope,
    private val viewModel: EditorViewModel
) {

    /**
     * Maps each time effect to an Effect of type 2002, with the source object as data and name and
     * icon resolved.
     */
    fun timeEffects(
    ): List<Effect> {

        return viewModel.g.timeEffects.map { effect ->

            Effect(
                name = viewModel.a.getString(effect.nameRes),
                type = 2002,
                data = effect,
                colorRes = effect.colorRes,
                iconUri = buildResourceUri(
                    resId = effect.iconRes,
                    context = viewModel.a
                )
            )
        }

    }

}
