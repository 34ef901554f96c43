/*
 * On each successful load, replaces the effect list LiveData with the handler's filtered, ordered
 * and mapped effects; other results keep the previous list. The handler's mediator calls it when
 * repository results change.
 */
package app.editor

import androidx.lifecycle.MediatorLiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

class EffectsLoadedHandler(
    private val effectsLiveData: MediatorLiveData<List<Effect>>,
    private val handler: EditorAREffectHandler
) : (EffectsLoadingResult<List<ArEffect>>) -> Unit {

    override operator fun invoke(
        result: EffectsLoadingResult<List<ArEffect>>
    ) {
        if (result is EffectsLoadingResult.Success) {
            effectsLiveData.value = handler.mapToEffects(result.effects)
        }
    }
}
