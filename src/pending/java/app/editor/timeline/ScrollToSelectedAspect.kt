/*
 * Scrolls the aspects list to the first checked entry of the list this object was built with.
 */
package app.editor.timeline

import app.effects.ui.CheckableData
import com.fenriro.sdk.ve.data.aspect.AspectSettings

class ScrollToSelectedAspect(val fragment: VideoTrimmerFragment,
                                     private val aspects: List<CheckableData<AspectSettings>>) :
    Function0<Unit> {
    override fun invoke() {
        // indexOfFirst gives -1 when no entry is checked, and that value is passed to
        // scrollToPosition unchanged.
        val index = aspects.indexOfFirst { it.checked }
        fragment.binding.aspectsRecyclerView.scrollToPosition(index)
    }
}
