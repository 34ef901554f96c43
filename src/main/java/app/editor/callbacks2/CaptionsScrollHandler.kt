/*
 * Scrolls the captions preview list to a segment's index, logging each request to Logcat and also
 * to the shared logger when one is set; smooth requests animate, while other requests jump
 * straight to the position.
 */
package app.editor.callbacks2

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import logging.LoggerHolder
import dalsalor.PlayableSegment
import com.fenriro.sdk.veui.ui.editor.v2.SnapToStartScroller
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class CaptionsScrollHandler(
    private val editor: VideoCaptionsV2BottomSheet
) : (PlayableSegment) -> Unit {
    override fun invoke(segment: PlayableSegment) {
        val message = "Scroll to segment = $segment"
        Log.d("CaptionsProcessor", message)
        val logger = LoggerHolder.logger
        if (logger != null) {
            logger.log("CaptionsProcessor", message)
        }
        if (segment.smooth) {
            val previewList: RecyclerView = editor.binding.previewList
            val scroller = editor.styleView as SnapToStartScroller
            // The target is set before the scroll starts, so the snap-to-start scroller has a
            // position to aim for.
            scroller.setTargetPosition(segment.index)
            val layoutManager = previewList.layoutManager
            // If the list has no layout manager, the smooth request does nothing.
            if (layoutManager != null) {
                layoutManager.startSmoothScroll(editor.styleView as SnapToStartScroller)
            }
        } else {
            editor.binding.previewList.scrollToPosition(segment.index)
        }
    }
}
