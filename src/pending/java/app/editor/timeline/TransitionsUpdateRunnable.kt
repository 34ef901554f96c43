/*
 * Commit callback that hands a ScrollToSelectedTransition for its list to
 * LifecycleViewUtils.runWhenFragmentViewCreated, which decides when the scroll runs.
 */
package app.editor.timeline

import app.core.ext.LifecycleViewUtils
import app.effects.ui.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

class TransitionsUpdateRunnable(private val fragment: VideoTrimmerFragment,
private val transitions : List<CheckableData<TransitionEffectProvider<EffectDrawable>>>) : Runnable{

override fun run(){
    LifecycleViewUtils.runWhenFragmentViewCreated(fragment, ScrollToSelectedTransition(fragment, transitions))
}

}
