/*
 * Handles playback tick messages whose arg1 carries the timeline position in ms. That position
 * drives trim visibility, player seeks and plays, the published playbackPosition and thumbnail
 * updates. While trimming, the trim start is added, so currentMillis is absolute and changedMillis
 * stays relative. lastRecordIndex carries the record index from one tick to the next.
 */
package app.editor.timeline

import android.os.Handler
import android.os.Message
import app.background.EditorMode
import app.effects6.TimelineState

class PlaybackTickHandler(
    private val viewModel: VideoTrimmerViewModel
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val changedMillis = msg.arg1.toLong()
        // Example: arg1 of 1500 with playFromMs of 2000 while trimming gives 3500; when not
        // trimming it stays 1500.
        val currentMillis = viewModel.run { if (isTrimming()) changedMillis + (trimRange?.playFromMs?.toInt() ?: 0) else changedMillis }

        viewModel.run {
            if (editorState.d() is VideoTrimmerViewModel.EditorState.PreviewState) {
                updateTrimVisibility(changedMillis)
            }

            val previousRecordIndex = lastRecordIndex
            val recordIndex = recordTimeline.findSegment(changedMillis.toInt()).index
            lastRecordIndex = recordIndex
            // Seek the player when playback enters the first record
            if (previousRecordIndex != recordIndex && recordIndex == 0) {
                mediaPlayer.seekTo(VideoTrimmerViewModel.toPlayerPosition(changedMillis, this))
            }

            // True when this tick is behind the last published position; a null position counts as
            // 0.
            val isBeforeLastPosition = currentMillis < (playbackPosition.d() ?: 0L)
            val isPlayingCameraRecord = playbackStatus.d() != TimelineState.PAUSED &&
                getSelectedRecord()?.mode.let { it == EditorMode.CAMERA || it == EditorMode.CAMERA_SLIDESHOW }

            if (isPlayingCameraRecord) {
                val playerPosition = VideoTrimmerViewModel.toPlayerPosition(currentMillis, this)
                val endPosition = activeRecord?.trimEndMs ?: 0L
                // The player restarts only when it is not playing, or when playback moved back
                // while trimming or with a single record; otherwise it keeps running.
                if (isTrimming() && isBeforeLastPosition ||
                    getRecords().size == 1 && isBeforeLastPosition ||
                    !mediaPlayer.isPlaying()
                ) {
                    if (activeRecord?.isTrimmed() == true) {
                        // Trimmed records play up to trimEndMs; the others play on from the
                        // position with no end.
                        mediaPlayer.playRange(playerPosition, endPosition)
                    } else {
                        mediaPlayer.playFrom(playerPosition, true)
                    }
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause()
            }

            // Published after the comparison above, so the next tick compares against this value.
            playbackPosition.l(currentMillis)

            if (isTrimming()) {
                updateRangeThumbs(currentMillis)
            } else {
                thumbsRequest?.let {
                    val ranges = buildThumbRanges(currentMillis, it, getRecords(), false)
                    thumbsLoader?.x(ranges)
                }
            }
        }

        return true
    }
}
