/*
 * Forwards repository load results to the handler: a success passes the effect list to setEffects,
 * an error only calls notifyChanges. Other result kinds are ignored.
 */
package app.editor

import androidx.lifecycle.Observer
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

class ResultObserver(
    private val handler: EditorAREffectHandler
) : Observer<EffectsLoadingResult<List<ArEffect>>> {

    override fun onChanged(result: EffectsLoadingResult<List<ArEffect>>) {
        when (result) {
            is EffectsLoadingResult.Success -> handler.setEffects(result.effects)
            is EffectsLoadingResult.Error -> handler.notifyChanges()
        }
    }
}
