/*
 * Keeps the editor's list of clip ranges and the transitions between neighbouring clips,
 * publishing each new state on playlistData. prepare builds a transition for each adjacent clip
 * pair and merges them with the given transitions through VevTimelineHelper. It stores the result
 * as currentData and hands it to notifyData, which refreshes the segment index before publishing.
 * A transition already saved for the same clip pair in the published playlist is reused, so its
 * settings survive another prepare.
 */
package app.captions2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.editor.EMPTY_VIDEO_PLAYLIST
import app.editor.VideoPlaylist as VideoPlaylistState
import app.editor.EditorConfig
import app.effects.transition.EmptyTransitionProvider
import app.effects.transition.TransitionData
import app.playback.totalDuration
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import logging.LoggerHolder
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider

class VideoPlaylist(val settings: EditorConfig) {
    val playlistData = MutableLiveData<VideoPlaylistState>()
    var currentData: VideoPlaylistState = EMPTY_VIDEO_PLAYLIST

    /** The content the editor opened with, to tell whether the user changed it. */
    var initialContent: VideoPlaylistState = EMPTY_VIDEO_PLAYLIST
    val transitionsFallback: () -> Unit = {}
    /**
     * notifyData refreshes its durations from the clips each time a playlist is published.
     */
    val transitionCache = SegmentIndex()

    fun totalDuration(): Long {
        return getVideos().totalDuration()
    }

    fun getVideos(): List<VideoRecordRange> =
        playlistData.distinctUntilChanged().value?.videos ?: emptyList()

    fun notifyData(playlist: VideoPlaylistState) {
        val videos = playlist.videos
        val message = "notifyData = " + "VideoPlaylist[videos = ${videos.size},\ntransitions = " +
            "${playlist.transitions},\nseekPositionMs = ${playlist.seekPositionMs}\n]"
        Log.d("VEV2VideoPlaylist", message)
        LoggerHolder.logger?.log("VEV2VideoPlaylist", message)
        // Updated before the value is set, so observers notified by the next line already see
        // matching durations.
        transitionCache.setDurations(videos)
        playlistData.value = playlist
    }

    fun prepare(seekPositionMs: Long, list: ArrayList<VideoRecordRange>, transitions: List<TransitionData>) {
        val message = "Prepare = " + list.size + ", transitions = " + transitions
        Log.d("VEV2VideoPlaylist", message)
        LoggerHolder.logger?.log("VEV2VideoPlaylist", message)
        // The transitions built from the clip list go first and the passed ones second; the merged
        // list becomes the new state's transitions.
        val merged = VevTimelineHelper.applyPlayingChanges(resolveAvailableTransitions(list).toMutableList(), transitions.toMutableList())
        currentData = VideoPlaylistState(list, merged, seekPositionMs)
        notifyData(currentData)
    }

    fun resolveAvailableTransitions(list: ArrayList<VideoRecordRange>): List<TransitionData> {
        // Without transition support this returns an empty list, so prepare merges only the given
        // transitions.
        if (!settings.supportsTransitions) {
            Log.d("VEV2VideoPlaylist", "Cannot prepare available transitions: the feature is not allowed!")
            LoggerHolder.logger?.log("VEV2VideoPlaylist", "Cannot prepare available transitions: the feature is not allowed!")
            return emptyList()
        }
        // Reads the last published playlist rather than currentData; before the first notifyData
        // there are no saved transitions to reuse.
        val playlist = playlistData.value
        val savedTransitions = playlist?.transitions ?: emptyList()
        Log.d("VEV2VideoPlaylist", "prepareAvailableTransitions")
        LoggerHolder.logger?.log("VEV2VideoPlaylist", "prepareAvailableTransitions")
        // Yields each adjacent pair in order: clips A, B, C give (A, B) and (B, C), and a list of
        // zero or one clip gives none.
        val pairs = list.windowed(2, 1, false)
        val result = mutableListOf<TransitionData>()
        for (pair in pairs) {
            val left = pair[0]
            val right = pair[1]
            // Matched on both media ids in order, so the first saved transition wins when several
            // match.
            val existing = savedTransitions.firstOrNull {
                it.leftVideoRecordId == left.mediaId && it.rightVideoRecordId == right.mediaId
            }
            // A new transition is enabled only when both neighbouring clips are longer than 500 ms
            val transition = existing ?: TransitionData(
                left.mediaId,
                right.mediaId,
                left.playToMs - left.playFromMs > 500 && right.playToMs - right.playFromMs > 500,
                EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>
            )
            // One transition per pair in clip order, so the result has one fewer entry than the
            // clip list.
            result.add(transition)
        }
        return result
    }
}
