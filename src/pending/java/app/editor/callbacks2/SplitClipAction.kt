package app.editor.callbacks2

import android.os.ParcelUuid
import android.util.Log
import app.captions2.VevTimelineHelper
import app.effects.model.TimelineItem
import app.effects.model.VisualTimedEffect
import logging.LoggerHolder
import app.playback.SegmentUtils
import app.playlist.VideoPlaylist
import app.util.ListUtils
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.e0_2
import java.util.UUID

internal class SplitClipAction(
    private val editor: e0_2,
    private val video: VideoRecordRange
) : Function0<Boolean> {

    override fun invoke(): Boolean {
        val timelineManager = editor.m
        val positionMs = editor.l()
        val playlist = timelineManager.playlist
        // Get position inside video that must be split
        val message = "Split from position = $positionMs, " +
                "video = ${SegmentUtils.describeSegment(video)}"
        Log.d("VEV2VideoPlaylist", message)
        LoggerHolder.logger?.log("VEV2VideoPlaylist", message)
        val videos = playlist.videos.toMutableList()
        // The video must be in the playlist. Otherwise the index is -1 and take(-1) throws.
        val videoIndex = videos.indexOfFirst { it.mediaId == video.mediaId }
        val durations = SegmentUtils.durations(videos.take(videoIndex))
        val videosEnd = durations.sum()
        val actionTimestamp = positionMs
        // This is the position inside the video. For example, if earlier videos last 3000 + 2000
        // ms and the position is 6500, the offset is 1500.
        val offset = actionTimestamp - videosEnd
        // Both parts of the split video must last at least the minimum segment duration
        var firstVideo: VideoRecordRange? = null
        val invalidSplit = offset < playlist.settings.minSegmentDurationMs
                || video.playToMs - video.playFromMs - offset < playlist.settings.minSegmentDurationMs
        if (!invalidSplit) {
            // For playFromMs 1000, playToMs 5000 and offset 1500, the first part runs 1000..2500
            // and gets a new random mediaId.
            firstVideo = video.copy(
                mediaId = ParcelUuid(UUID.randomUUID()),
                playToMs = video.playFromMs + offset
            )
            // The second part starts 1 ms later (2501..5000) so the two ranges never overlap, and
            // it keeps the original mediaId.
            val split = video.copy(playFromMs = video.playFromMs + offset + 1)
            videos.removeAt(videoIndex)
            videos.addAll(videoIndex, listOf(firstVideo, split))
            playlist.notifyData(
                VideoPlaylist(
                    seekPosition = actionTimestamp + 1,
                    videos = videos,
                    audios = emptyList()
                )
            )
        }
        // Effects are re-anchored even when the split was rejected.
        val effectsManager = timelineManager.effectsManager
        val effects = effectsManager.j()
        val changed = ArrayList<TimelineItem>()
        val removed = ArrayList<TimelineItem>()
        // Move the end of each visual effect to the segment position of its end time
        for (effect in effects) {
            val startOnTimelineMs = effect.startOnTimelineMs
            val endMs = effect.effectDurationMs + startOnTimelineMs
            val timeline = VevTimelineHelper.timeline
            val endPosition = endMs.toInt()
            val position = timeline.locate(endPosition)
            // Only visual effects are moved. The start stays the same and the end becomes a
            // segment index plus an offset inside that segment.
            val updated = if (effect is VisualTimedEffect) {
                val index = position.index
                val segmentStart = timeline.startOf(index)
                effect.copyWithRange(
                    effect.startMode,
                    Dimensions(effect.startIndex, effect.startOffset),
                    effect.endMode,
                    Dimensions(index, endPosition - segmentStart)
                )
            } else {
                effect
            }
            // Only effects whose range actually changed are passed on.
            if (effect != updated) {
                changed.add(updated)
            }
        }
        effectsManager.f(
            VevTimelineHelper.EffectChangesResult(changed, ListUtils.toImmutable(removed))
        )
        if (firstVideo == null) {
            Log.w("VEV2VM", "Cannot split!", null)
            LoggerHolder.logger?.log("VEV2VM", "Cannot split!")
            editor.m0.invoke()
            // Returns false when the split was rejected for being shorter than the minimum segment
            // duration.
            return false
        } else {
            editor.I(firstVideo)
            editor.B()
            editor.y()
            e0_2.f(editor)
            return true
        }
    }
}
