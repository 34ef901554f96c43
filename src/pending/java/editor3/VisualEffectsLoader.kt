package editor3

import app.core.ext.buildResourceUri
import com.fenriro.sdk.core.effects.Effect
import kotlinx.coroutines.CoroutineScope

class VisualEffectsLoader(
    private val scope: CoroutineScope,
    private val viewModel: EditorViewModel
) {

    /**
     * Same mapping as for time effects, but with type 2001.
     */
    fun visualEffects(
    ): List<Effect> {

        return viewModel.g.visualEffects.map { effect ->

            Effect(
                name = viewModel.a.getString(effect.nameRes),
                type = 2001,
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
