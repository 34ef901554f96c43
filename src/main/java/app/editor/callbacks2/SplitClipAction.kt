/*
 * Splits the given clip at the player position into two adjacent clips and publishes the new
 * playlist. It then re-anchors the end of every visual timed effect to its timeline segment, and
 * finally either selects the first half or reports failure. The effect pass and the merge run even
 * when the split is rejected.
 */
package app.editor.callbacks2

import android.os.ParcelUuid
import android.util.Log
import app.captions2.VevTimelineHelper
import app.editor.VideoPlaylist
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import app.effects.util.toIdSet
import logging.LoggerHolder
import app.playback.describeSegment
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import java.util.UUID

internal class SplitClipAction(
    private val editor: VideoEditorV2ViewModel,
    private val video: VideoRecordRange
) : Function0<Boolean> {

    override fun invoke(): Boolean {
        val timelineManager = editor.timelineManager
        val positionMs = editor.player.playerPositionFlow.value
        val playlist = timelineManager.playlist
        // Get position inside video that must be split
        val message = "Split from position = $positionMs, " +
                "video = ${video.describeSegment()}"
        Log.d("VEV2VideoPlaylist", message)
        LoggerHolder.logger?.log("VEV2VideoPlaylist", message)
        val videos = playlist.getVideos().toMutableList()
        val videoIndex = videos.indexOfFirst { it.mediaId == video.mediaId }
        val durations = videos.take(videoIndex).map { it.playToMs - it.playFromMs }
        val videosEnd = durations.sum()
        val actionTimestamp = positionMs
        // Example: earlier clips of 3000 and 2000 ms with the playhead at 6500 ms give a videosEnd
        // of 5000, so the offset into this clip is 1500 ms.
        val offset = actionTimestamp - videosEnd
        // Both parts of the split video must last at least the minimum segment duration
        var firstVideo: VideoRecordRange? = null
        // With a minimum of 1000 ms and a 4000 ms clip, offsets from 1000 to 3000 are accepted,
        // while 900 or 3100 reject the split.
        val invalidSplit = offset < playlist.settings.trimmerMinSourceVideoDurationMs
                || video.playToMs - video.playFromMs - offset < playlist.settings.trimmerMinSourceVideoDurationMs
        if (!invalidSplit) {
            // Only the first half gets a fresh mediaId. The second half keeps the original id, so
            // later lookups by that id find the tail.
            firstVideo = video.copy(
                mediaId = ParcelUuid(UUID.randomUUID()),
                playToMs = video.playFromMs + offset
            )
            // The tail starts one millisecond after the head ends, and the seek position below
            // moves forward by the same millisecond.
            val split = video.copy(playFromMs = video.playFromMs + offset + 1)
            videos.removeAt(videoIndex)
            videos.addAll(videoIndex, listOf(firstVideo, split))
            playlist.notifyData(
                VideoPlaylist(
                    seekPositionMs = actionTimestamp + 1,
                    videos = videos,
                    transitions = playlist.resolveAvailableTransitions(ArrayList(videos))
                )
            )
        }
        val effectsManager = timelineManager.effectsManager
        val effects = effectsManager.buildEffectList()
        val changed = ArrayList<TimelineItem>()
        val removed = ArrayList<TimelineItem>()
        // Move the end of each visual effect to the segment position of its end time
        for (effect in effects) {
            val startOnTimelineMs = effect.startOnTimelineMs
            val endMs = effect.effectDurationMs + startOnTimelineMs
            val timeline = VevTimelineHelper.timeline
            val endPosition = endMs.toInt()
            val position = timeline.locate(endPosition)
            val updated = if (effect is VisualTimedEffect) {
                // The located position's width is used as the segment index, and the end time is
                // stored relative to that segment's start.
                val index = position.width
                val segmentStart = timeline.sumBefore(index)
                effect.withTimes(
                    effect.startTotal,
                    Dimensions(effect.startWindow, effect.startTime),
                    effect.endTotal,
                    Dimensions(index, endPosition - segmentStart)
                )
            } else {
                effect
            }
            // Only effects that differ after withTimes are merged, and removed stays empty.
            if (effect != updated) {
                changed.add(updated)
            }
        }
        effectsManager.mergeEffects(
            VevTimelineHelper.EffectChangesResult(changed, toIdSet(removed))
        )
        // firstVideo is null exactly when the split was rejected, so it also decides the Boolean
        // returned to the caller.
        if (firstVideo == null) {
            Log.w("VEV2VM", "Cannot split!", null)
            LoggerHolder.logger?.log("VEV2VM", "Cannot split!")
            editor.onSplitFailed.invoke()
            return false
        } else {
            editor.selectVideo(firstVideo)
            editor.notifyDurationChanges()
            editor.invalidateTimelineThumbnails()
            editor.setViewState(VideoEditorV2ViewModel.ViewState.EditVideoRangesState, forward = true)
            return true
        }
    }
}
