/*
 * Runs one voice-over take across a recorder, the player state and an effects manager. A Request
 * holds the target timeline index, the uuid and the start position, plus the output file once it
 * is written. stopRecording undoes takes shorter than 300 ms through reset. Longer takes are
 * written to a WAV file and built into a VOICE music effect, which is appended and sent to the
 * editor. reset cancels the job, unmutes, deletes any effect under the request's uuid and the
 * file, then releases the recorder.
 */
package app.captions2

import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dispatch.DispatcherHolder
import app.camera.WavWriter
import app.editor.ErrorListener
import app.editor.VoiceRecorder
import effects.TimelineEffect
import logging.LoggerHolder
import app.video.util.DurationCalculator
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.misavia.learning.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

private const val TAG = "VoiceRecorderHelper"

/**
 * Writes to Logcat, and also to the shared logger when one is set.
 */
private fun log(tag: String, message: String) {
    Log.d(tag, message)
    LoggerHolder.logger?.log(tag, message)
}

internal class VoiceRecorderHelper(
    private val context: Context,
    val recorder: VoiceRecorder,
    private val timeline: PlayerStateHelper,
    val editor: EffectsManager,
) {

    data class Request(
        val timelineIndex: Int,
        val uuid: ParcelUuid,
        val startPositionMs: Long,
        var file: File? = null,
    )

    /**
     * Holds the active take; resetRecord clears it, and stopRecording returns early while it is
     * null, so a second stop does nothing.
     */
    var request: Request? = null
    var job: Job? = null
    private val errorHandler = ErrorHandler()

    val isRecording = MutableLiveData(false)

    /**
     * Only undo also pauses the timeline; every call unmutes, stops and releases the recorder, and
     * drops the request.
     */
    fun reset(undo: Boolean) {

        log(TAG, "Reset recording = $request")

        isRecording.value = false

        job?.cancel()

        muteAudio(false)
        if (undo) {
            timeline.setPlaying(false, false)
        }

        recorder.stop()

        request?.uuid?.let { uuid ->
            // the record is inserted into effects
            // but we have to rollback it
            editor.buildEffectList(withoutButtons = true)
                .firstOrNull { item -> item.uuid == uuid }
                ?.let { timelineItem ->
                    editor.deleteEffect(timelineItem, false)
                }
        }

        // Passing true deletes the recorded file if one was written.
        resetRecord(true)
        log(TAG, "Release")
        recorder.release()
    }

    private fun resetRecord(delete: Boolean) {

        log(TAG, "Reset record = $request")

        // stopRecording passes false on success, so the WAV file that the new effect points to is
        // kept.
        if (delete) {
            request?.file?.let { file ->if (file.exists()) {
                file.delete()
            }}
        }

        request = null
    }

    fun stopRecording(scope: CoroutineScope, playerPositionData: LiveData<Long>, onComplete: (EditorMusicEffect) -> Unit) {

        log(TAG, "stopRecording request = $request")

        val rq = request
        if (rq == null) {
            log(TAG, "Cannot stop recording: already stopped!")
            return
        }

        isRecording.value = false

        timeline.setPlaying(false, false)
        muteAudio(false)

        // The position is read before the launch, so the IO coroutine uses the position from the
        // moment of the stop; a missing value counts as 0.
        val positionMs = playerPositionData.value ?: 0L

        val stopJob = scope.launch(DispatcherHolder.instance.ioDispatcher) {

            recorder.stop()

            // Both ends are converted with the speed stack from a copy of the playback effects, so
            // the duration is in real time. For example, 2000 and 2200 give 200 ms, which is under
            // the minimum, so the take is undone.
            val timelineEffects = editor.playbackEffects.copy().speedStack
            val voicePositionTime = DurationCalculator.computeRealTime(timelineEffects, rq.startPositionMs)
            val currentPositionMs = DurationCalculator.computeRealTimeInRange(timelineEffects, positionMs, 0L)

            val voiceDurationMs = currentPositionMs - voicePositionTime
            val minDuration = 300L

            if (voiceDurationMs < minDuration) {
                // reset sets LiveData and the timeline, which only the main thread may do.
                withContext(DispatcherHolder.instance.job) {
                    reset(true)
                }
            } else {

                val voiceFile = recorder.createOutputFile()
                // The PCM data is fetched before clearRecordedData and release run, because the
                // WAV writer still needs it.
                val sourceFile = recorder.getPcmData()

                recorder.clearRecordedData()
                recorder.release()
                // 2 channels, 48000 Hz
                WavWriter.writeFile(2, 48000, voiceFile, sourceFile)

                // Storing the file lets a later reset delete it.
                rq.file = voiceFile

                val voiceEffect = EditorMusicEffect(
                    uuid = rq.uuid,
                    sourceUri = voiceFile.toUri(),
                    effectDurationMs = voiceDurationMs,
                    startOnSourceMs = 0L,
                    startOnTimelineMs = rq.startPositionMs,
                    volume = 1.0f,
                    fadeEffect = FadeEffect.EMPTY,
                    timelineIndex = rq.timelineIndex,
                    playUri = voiceFile.toUri(),
                    sourceDurationMs = voiceDurationMs,
                    sourceArtist = null,
                    normalSpeedEffectDurationMs = voiceDurationMs,
                    type = MusicEffectType.VOICE,
                    waveData = recorder.pcmChunk1,
                    sourceTitle = context.getString(R.string.voiceover),
                )
                // The request is cleared, but the file is kept. onComplete gets the effect before
                // appendSoundWave runs.
                resetRecord(false)
                onComplete(voiceEffect)
                val appendedEffect = editor.appendSoundWave(voiceEffect)
                withContext(DispatcherHolder.instance.job) {
                    // The appended effect, not the local one, is what goes to updateEffect.
                    editor.updateEffect(appendedEffect, fromAddAction = false)
                }
            }
        }

        job?.cancel()

        // This runs on any completion of the stop job, including cancellation or failure, so the
        // recorder is released even if reset already released it.
        stopJob.invokeOnCompletion {
            log(TAG, "Release")
            recorder.release()
        }
    }

    /**
     * When not muted, video volume comes from editor.getVideoVolume() and editor.audioEffects is passed
     * through unchanged.
     */
    fun muteAudio(muted: Boolean) {
        // When unmuting, the volume comes back from the editor rather than from a saved value.
        val volume = if (muted) 0f else editor.getVideoVolume()
        log(TAG, "muteAudioAndVideo = $muted, video volume = $volume")
        timeline.setVideoVolume(volume)

        // while muted, only silent copies of the music effects are kept
        val audioEffects = if (muted) {
            val list = arrayListOf<TimelineEffect>()
            editor.audioEffects.mapNotNullTo(list)  { item ->
                if (item is EditorMusicEffect) {
                    item.copy(volume = 0f)
                } else {
                    null
                }
            }
            list
        } else {
            editor.audioEffects
        }
        log("VEV2EffectsManager", "muteAudio = $muted")
        timeline.setMusicEffects(audioEffects)
    }

    /**
     * Only logs the exception, to Logcat as a warning and to the shared logger.
     */
    inner class ErrorHandler : ErrorListener {
        override fun onError(exception: RuntimeException) {
            Log.w(TAG, "Error while voice recording", exception)
            LoggerHolder.logger?.log(TAG, "Error while voice recording")
        }
    }
}
