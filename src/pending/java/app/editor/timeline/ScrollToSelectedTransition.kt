/*
 * Scrolls the transitions list to the first checked entry of the list this object was built with,
 * so it reflects that list rather than the adapter's current one.
 */
package app.editor.timeline

import app.effects.ui.CheckableData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

class ScrollToSelectedTransition(private val fragment: VideoTrimmerFragment,
private val transitions : List<CheckableData<TransitionEffectProvider<EffectDrawable>>>) : Function0<Unit>{
    override fun invoke(){
        // With nothing checked, the index is -1 and goes to scrollToPosition as is.
        val index = transitions.indexOfFirst { it.checked }
        fragment.binding.transitionsRecyclerView.scrollToPosition(index)
    }
}
