/*
 * Finishes a voice take. It stops the recorder and the audio-driven visuals, converts the take's
 * play positions to real time through the editor's speed stack, and then either restarts recording
 * if the take is too short or saves it as a voice clip. When saved, the PCM data is read before
 * the recorder is released and cleared, written to a WAV file, and added to the editor as a VOICE
 * clip with the file as its source.
 */
package app.music.editor

import android.net.Uri
import android.os.ParcelUuid
import app.camera.WavWriter
import app.editor2.VoiceRecord
import app.ui2.SingleEvent
import app.state.PlaybackState
import app.video.util.DurationCalculator
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.util.UUID

internal class StopVoiceRecording(private val viewModel: ZenteToViewModel) {
    suspend operator fun invoke() {
        viewModel.voiceRecorder.stop()
        viewModel.feedVisualByAudio(false)
        val editor = viewModel.playerSettings
        val startOnTimeline = DurationCalculator.computeRealTime(
            editor.getState().speedStack, viewModel.stopTrackPlayPos.toLong()
        )
        // Duration is the real time at startTrackPlayPos minus the real time at stopTrackPlayPos;
        // if these map to 5000 and 2000, the take lasts 3000.
        val realDurationMs = DurationCalculator.computeRealTime(
            editor.getState().speedStack, viewModel.startTrackPlayPos.toLong()
        ) - startOnTimeline
        val limits = viewModel.editorConfig
        // A take shorter than minVoiceRecordingMs, including a zero or negative length, is
        // dropped. Loading is posted and recording restarts, and no file, record or clip is made.
        if (realDurationMs < limits.minVoiceRecordingMs) {
            viewModel.playbackStateLiveData.postValue(SingleEvent(PlaybackState.Loading.INSTANCE))
            viewModel.startVoiceReRecording()
            return
        }
        val recorder = viewModel.voiceRecorder
        val audioFile = recorder.createOutputFile()
        // The record keeps a new random id, the two raw play positions and the file path. The clip
        // below reads its id and startPositionMs back from it.
        viewModel.pendingRecord = VoiceRecord(
            ParcelUuid(UUID.randomUUID()),
            viewModel.stopTrackPlayPos.toLong(),
            viewModel.startTrackPlayPos.toLong(),
            audioFile.absolutePath
        )
        val recordedBytes = recorder.getPcmData()
        recorder.release()
        recorder.clearRecordedData()
        // Writes the recorded audio data into the record file.
        WavWriter.writeFile(2, 48_000, audioFile, recordedBytes)
        viewModel.pendingRecord?.let {
            val uri = Uri.fromFile(audioFile)
            // The clip is built from the file URI, passed twice, and realDurationMs, passed three
            // times, together with the record's id and startPositionMs, an empty fade and the
            // VOICE type.
            editor.addClip(
                EditorMusicEffect(
                    it.id,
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
