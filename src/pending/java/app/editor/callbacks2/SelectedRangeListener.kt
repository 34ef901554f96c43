package app.editor.callbacks2

import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.u_2

/**
 * Pushes every newly selected range to the range selector.
 */
class SelectedRangeListener(private val editor: u_2) : (VideoRecordRange) -> Unit {
    override fun invoke(range: VideoRecordRange) {
        val mainBinding = editor.o0()

        mainBinding.rangeSelector.setSelectedRange(range)
    }
}
