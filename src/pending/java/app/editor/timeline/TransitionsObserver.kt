/*
 * Observer that submits each transitions list to the fragment's transitions adapter, with a
 * TransitionsUpdateRunnable built from the same list to run once the adapter has committed it.
 */
package app.editor.timeline

import app.effects.ui.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

class TransitionsObserver(private val fragment: VideoTrimmerFragment) : 
Function1<List<CheckableData<TransitionEffectProvider<EffectDrawable>>>, Unit>{

override fun invoke(transitions:List<CheckableData<TransitionEffectProvider<EffectDrawable>>>){
    fragment.transitionsAdapter.submitList(transitions, TransitionsUpdateRunnable(fragment, transitions))
}

}
