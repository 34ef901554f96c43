/*
 * Turns equalizer descriptors into displayable Effect entries with localized names, icons,
 * providers and colours, and appends a shared "none" entry when there is at least one descriptor.
 * findEffectFor maps an equalizer effect back to its entry by comparing filter graphs.
 * createEffectList wraps entries with a checked flag and an applying or idle state for display.
 */
package app.zenteto

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.core.ext.buildResourceUri
import app.effects2.EffectDescriptor
import app.state.EqualizerEffectData
import app.state.ToggleState
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.misavia.learning.R

class EffectChooser(context: Context, list: ArrayList<out EffectDescriptor<EqualizerEffect>>) {

    val noneEffect = Effect(
        "",
        2004,
        effectUri = context.buildResourceUri(R.drawable.bg_effect_normal_new),
    )

    val effects: List<Effect>
    val selectedEffect = MutableLiveData<List<EqualizerEffectData>>()
    init {
        val effectsList: ArrayList<Effect> = ArrayList(list.size)
        for(descriptor in list) {
            effectsList.add(
                Effect(
                    context.getString(descriptor.nameRes),
                    2004,
                    effectUri = context.buildResourceUri(descriptor.iconRes),
                    provider = descriptor,
                    colorRes = descriptor.colorRes
                )
            )
        }
        // An empty descriptor list yields an empty list, with no "none" entry either.
        effects = if (effectsList.isNotEmpty()) {
            effectsList + noneEffect
        } else {
            effectsList
        }
    }
    fun findEffectFor(effect: EqualizerEffect?): Effect {
        // Calls provide() on each entry in order until a filter graph matches, falling back to
        // noneEffect. A null argument compares against null, so it matches the first entry whose
        // provider yields no EqualizerEffect or a null filter graph.
        return effects.firstOrNull {
            (it.provider?.provide() as? EqualizerEffect)?.filterGraph == effect?.filterGraph
        } ?: noneEffect
    }

    companion object {
        @JvmStatic
        fun createEffectList(effects: ArrayList<Effect>, selectedEffect: Effect?, applyingEffect: Effect?): ArrayList<EqualizerEffectData> {
            val result = ArrayList<EqualizerEffectData>(effects.size)
            for (item in effects) {
                // Selection is matched by identity, while the applying state below uses equals.
                val checkableEffect = CheckableEffect(item, item === selectedEffect, true)
                val state = if (item == applyingEffect) ToggleState.Applying.INSTANCE else ToggleState.Idle.INSTANCE
                result.add(EqualizerEffectData(checkableEffect, state))
            }
            return result
        }
    }

}
