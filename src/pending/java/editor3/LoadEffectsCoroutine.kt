package editor3

import app.effects6.EffectsData

public suspend fun EditorViewModel.loadEffectsCoroutine(loadType: Int) {
        val ld = effectsRepository
        // Unregister the source previously attached for the repository's effects
        effectsLiveData.l.e(ld.effects).let { it as androidx.lifecycle.p0_2.a_2? }?.let { it.d.j(it) }
        // 1001 attaches a loader, 2001 and 2002 post awaited editor or hybrid effects, and other
        // codes do nothing.
        when (loadType) {
            1001 -> { ld.effects.f(EffectsLoader(ld.effects, this)) }
            2001 -> {
                effectsLiveData.l(EffectsData(editorEffects.value.await(), false))
            }
            2002 -> {
                effectsLiveData.l(EffectsData(hybridEffects.value.await(), false))
            }
        }
    }
