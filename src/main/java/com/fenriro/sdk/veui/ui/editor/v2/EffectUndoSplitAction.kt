/*
 * Reverses a split by finding the given range by media id, deleting the video just before it and
 * updating the timeline with the given range. It then enters range editing, selects the range,
 * resets the player and refreshes duration and thumbnails.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.util.Log
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import logging.LoggerHolder
import app.video.resolution.VideoRecordRange

internal class EffectUndoSplitAction(
    private val editor: VideoEditorV2ViewModel,
    private val timeMs: Long,
    private val effect: VideoRecordRange,
) : () -> Unit {
    override fun invoke() {
        editor.run {
            val videos = timelineManager.getVideos()
            val index = videos.indexOfFirst { it.mediaId == effect.mediaId }
            val prevIndex = index - 1
            // A range at index 0 has no earlier piece, and an unknown media id gives -1, so
            // prevIndex is -2; both cases only log a warning and change nothing.
            if (prevIndex < 0) {
                "Cannot undo splitted video".let { message ->
                    Log.w("VEV2VM", message, null)
                    LoggerHolder.logger?.log("VEV2VM", message)
                }
                return
            }
            val toDelete = videos[prevIndex]
            timelineManager.deleteVideos(listOf(toDelete), timeMs.toInt(), null)
            timelineManager.updateVideo(effect)
            setViewState(ViewState.EditVideoRangesState, forward = true)
            selectVideo(effect)
            resetPlayerState()
            notifyDurationChanges()
            invalidateTimelineThumbnails()
        }
    }
}
