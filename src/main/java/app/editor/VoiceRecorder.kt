package app.editor

import app.background.SoundRawData
import java.io.File

/**
 * The editor's microphone: prepared with a listener for its failures, it records PCM for a given
 * time, keeps the samples taken so far and names the file that a take is written to.
 */
interface VoiceRecorder {

    val isRecording: Boolean

    /** Every sample taken so far in this take, or null before prepare and after release. */
    val pcmChunk1: SoundRawData?

    fun prepare(errorListener: ErrorListener)

    /** Records for [duration] ms, then stops and calls [onFinished]. */
    fun startRecording(duration: Long, onFinished: () -> Unit)

    fun stop()

    fun createOutputFile(): File

    fun onResume()

    fun onPause()

    fun release()

    fun getPcmData(): ByteArray

    /** Drops the samples of the take, once they are written. */
    fun clearRecordedData()
}
