/*
 * Receives each new checkable caption list and submits it to the CaptionsEditingAdapter held in
 * owner.w. While owner.u is true, it also scrolls the captions list in the owner's binding to the
 * saved scrollPosition.
 */
package app.captions.callbacks

import app.binding.CaptionsEditingBinding
import app.effects.ui.CheckableData
import app.captions.CaptionsEditingAdapter
import captions.CaptionsData
import com.fenriro.sdk.veui.ui.captions.f_2

internal class CaptionsListObserver(
    private val owner: f_2
) : kotlin.jvm.functions.Function1<List<CheckableData<CaptionsData>>, Unit> {
    override fun invoke(captions: List<CheckableData<CaptionsData>>) {
        (owner.w.value as CaptionsEditingAdapter).submitList(captions)
        // restore the list scroll position only once
        if (owner.u) {
            // Cleared before the lookup, so the restore is tried only once, even when no scroll
            // position is saved.
            owner.u = false
            owner.k0().scrollPosition.value?.let {
                (owner.t.getValue(owner, f_2.y[0]) as CaptionsEditingBinding).captionsList.scrollToPosition(it.position)
            }
        }
    }
}
