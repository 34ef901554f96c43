package app.music.editor

import android.net.Uri
import android.os.ParcelUuid
import androidx.compose.ui.platform.w2_2
import app.editor2.VoiceRecord
import app.ui2.SingleEvent
import app.state.PlaybackState
import app.video.util.DurationCalculator
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID

internal class StopVoiceRecording(private val viewModel: ZenteToViewModel) {
    /**
     * Recorder stop and unmute run on every path, including the too-short one.
     */
    suspend operator fun invoke() {
        viewModel.voiceRecorder.stop()
        viewModel.setEffectsMuted(false)
        val editor = viewModel.editor
        // Both ends are converted through the duration map; converted positions 2000 and 5000 give
        // 3000 ms.
        val startOnTimeline = DurationCalculator.computeRealTime(
            editor.getTimelineState().durationMap, viewModel.recordStartPosition
        )
        val realDurationMs = DurationCalculator.computeRealTime(
            editor.getTimelineState().durationMap, viewModel.recordedPositionMs
        ) - startOnTimeline
        val limits = viewModel.editorLimits
        // Too-short recordings add no clip; the event is sent and recording restarts.
        if (realDurationMs < limits.minRecordingDurationMs) {
            viewModel.voiceRecordingEvent.i(SingleEvent(PlaybackState.Loading))
            viewModel.restartVoiceRecording()
            return
        }
        val recorder = viewModel.voiceRecorder
        val audioFile = recorder.recordFile
        viewModel.voiceRecording = VoiceRecord(
            ParcelUuid(UUID.randomUUID()),
            viewModel.recordStartPosition,
            viewModel.recordedPositionMs,
            audioFile.absolutePath
        )
        val recordedBytes = recorder.readRecordedData()
        // Recorded data is read before release and clear run.
        recorder.release()
        recorder.clear()
        // Writes the recorded audio data into the record file.
        w2_2.e(2, 48_000, audioFile, recordedBytes)
        viewModel.voiceRecording?.let {
            val uri = Uri.fromFile(audioFile)
            // Clip reuses the record's id and start position and is typed VOICE.
            editor.addClip(
                EditorMusicEffect(
                    it.recordId,
                    uri,
                    realDurationMs,
                    0L,
                    it.startPositionMs,
                    false,
                    1f,
                    0,
                    uri,
                    realDurationMs,
                    null,
                    FadeEffect.EMPTY,
                    "",
                    realDurationMs,
                    null,
                    MusicEffectType.VOICE,
                )
            )
        }
    }
}
