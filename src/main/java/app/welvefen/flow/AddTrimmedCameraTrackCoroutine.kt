/*
 * Turns the camera parts of a recording into music segments and installs them as the session's
 * music effects. The ranges are walked in order with a running record position. Each camera or
 * camera-slideshow range either extends the previous segment, when that segment ends exactly at
 * the current position, or starts a new segment whose offset continues where the previous
 * segment's audio stopped. Each segment then becomes a camera music effect, and the effects are
 * laid end to end before setMusicEffects receives the list.
 */
package app.welvefen.flow

import android.util.Log
import app.background.EditorMode
import app.draft.AudioEffectInfo
import app.draft.TrackSegment
import app.effects.ui.TrackData
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder

class AddTrimmedCameraTrackCoroutine(
    private val scope: CoroutineScope,
    private val model: WelveFenViewModel,
    private val recordRanges: List<VideoRecordRange>,
    private val track: TrackData?
) {
    operator fun invoke() {
        model.sessionManager.run {
            "Add trimmed camera track = $track".let {
                Log.d("SessionManager", it)
                LoggerHolder.logger?.log("SessionManager", it)
            }
            // A null track yields no segments, so an empty effect list is still passed to
            // setMusicEffects.
            val segments = if (track == null) emptyList()
            else ArrayList<AudioEffectInfo>().run {
                // Timeline position in ms where the current range starts; it advances over every
                // range, camera or not.
                var recordPosition = 0L
                recordRanges.forEach { recordRange ->
                    if (recordRange.type == EditorMode.CAMERA ||
                        recordRange.type == EditorMode.CAMERA_SLIDESHOW
                    ) {
                        val lastRange = lastOrNull()?.playbackRange
                        // Merges only contiguous camera ranges: camera ranges of 1000 ms and then
                        // 500 ms give 0..1000 first, then one segment 0..1500 that keeps offset 0.
                        if (lastOrNull() != null &&
                            lastRange != null &&
                            lastRange.last == recordPosition
                        ) {
                            val recordRangeSize = recordRange.playToMs - recordRange.playFromMs
                            val recordPlaybackRange = LongRange(
                                lastRange.first,
                                lastRange.last + recordRangeSize
                            )
                            this[lastIndex] = AudioEffectInfo(
                                playbackRange = recordPlaybackRange,
                                playbackOffset = lastOrNull()?.playbackOffset ?: 0L
                            )
                        } else {
                            // A non-camera range leaves a gap: after 0..1000 and a 300 ms
                            // non-camera range, a 500 ms camera range gives 1300..1800 with offset
                            // 1000.
                            val recordPlaybackRange = LongRange(
                                recordPosition,
                                recordPosition + recordRange.playToMs - recordRange.playFromMs
                            )
                            val recordPlaybackOffset = if (isEmpty()) 0L else {
                                (lastOrNull()?.playbackOffset ?: 0L) +
                                        (lastOrNull()?.playbackRange?.let { it.last - it.first }
                                            ?: 0L)
                            }
                            add(
                                AudioEffectInfo(
                                    playbackRange = recordPlaybackRange,
                                    playbackOffset = recordPlaybackOffset
                                )
                            )
                        }
                    }
                    recordPosition += recordRange.playToMs - recordRange.playFromMs
                }
                // Each segment starts at its range start, lasts last minus first, and plays from
                // the track's own fromMs.
                map {
                    TrackSegment(
                        track = track,
                        startMs = it.playbackRange.first,
                        fromMs = track.fromMs,
                        durationMs = it.playbackRange.last - it.playbackRange.first
                    )
                }
            }
            val effects = ArrayList<EditorMusicEffect>(segments.size).apply {
                // Start of the next effect, summed from the durations of the effects created
                // before it, so the effects play back to back.
                var startMs = 0L
                segments.forEach { effectInfo ->
                    sessionStore.createCameraMusicEffect(
                        effectInfo.track,
                        effectInfo.startMs,
                        effectInfo.fromMs,
                        effectInfo.durationMs,
                        startMs,
                    ).let {
                        add(it)
                        startMs += it.effectDurationMs
                    }
                }
            }
            sessionStore.setMusicEffects(effects)
        }
    }
}
