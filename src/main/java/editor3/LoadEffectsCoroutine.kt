/*
 * Rewires effectsLiveData by load type. 1001 attaches the repository's effects through an
 * EffectsLoader. 2001 and 2002 await the visual or hybrid effects and set the value directly.
 */
package editor3

import app.effects6.EffectsData

public suspend fun EditorViewModel.loadEffectsCoroutine(loadType: Int) {
        // Unregister the source previously attached for the repository's effects
        effectsLiveData.removeSource(effectsRepository.effectsData)
        // Any other loadType leaves effectsLiveData detached, keeping its current value.
        when (loadType) {
            1001 -> { effectsLiveData.addSource(effectsRepository.effectsData, EffectsLoader(effectsRepository.effectsData, this)) }
            2001 -> {
                effectsLiveData.value = EffectsData(visualEffects.value.await(), false)
            }
            2002 -> {
                effectsLiveData.value = EffectsData(hybridEffects.value.await(), false)
            }
        }
    }
