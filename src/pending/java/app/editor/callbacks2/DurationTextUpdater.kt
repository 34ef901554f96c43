/*
 * Writes a duration into a timeline label as a " / " suffix and colors the label by whether the
 * duration stays within the limit.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.misavia.learning.R
import model.DurationInfo

class DurationTextUpdater(private val editorFragment: u_2) : (DurationInfo) -> Unit {

    override fun invoke(it: DurationInfo) {
        val timelineContainerV2View = this.editorFragment.o0().l
        val duration = timelineContainerV2View.y(it.duration)
        val text = timelineContainerV2View.q0.h

        // If y returns "0:30", the label reads " / 0:30".
        text.text = " / $duration"
        // Within the limit uses scorpion, otherwise torch_red.
        if (it.isWithinLimit) {
            text.setTextColor(text.resources.getColor(R.color.scorpion))
        } else {
            text.setTextColor(text.resources.getColor(R.color.torch_red))
        }
    }
}
