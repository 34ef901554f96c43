/*
 * Logs each segment scroll request, then moves the captions preview list to the requested index.
 * It animates through the sheet's shared scroller V when smooth is set, and jumps there instantly
 * otherwise.
 */
package app.captions.callbacks

import android.util.Log
import app.util2.LoggerHolder
import dalsalor.SegmentScrollEvent
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsScrollObserver(
    private val sheet: CaptionsBottomSheet
) : (SegmentScrollEvent) -> Unit {

    override fun invoke(command: SegmentScrollEvent) {
        val message = "Scroll to segment = $command"
        Log.d("CaptionsProcessor", message)
        LoggerHolder.logger?.debug("CaptionsProcessor", message)

        val index = command.index
        if (command.smooth) {
            val recyclerView = sheet.r0().captionsPreviewList
            val scroller = sheet.V.value
            // The target index is written onto the shared scroller before it is started, and the
            // same V instance is reused for every smooth scroll.
            scroller.a = index
            // With no layout manager attached, the smooth scroll is skipped.
            recyclerView.layoutManager?.startSmoothScroll(sheet.V.value)
        } else {
            sheet.r0().captionsPreviewList.scrollToPosition(index)
        }
    }
}
